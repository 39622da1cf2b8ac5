package com.vmware.vise.search;

import com.vmware.vise.util.xml.XmlStreamUtils;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller implementation that simply passes through the xml stream reader's contents
 * as text.
 */
public final class PassthroughPropertyUnmarshaller implements PropertyUnmarshaller {
   /**
    * {@inheritDoc}
    */
   @Override
   public ValueEx<Object> getValue(PropertyInfo property, XMLStreamReader reader)
          throws XMLStreamException {
      if (reader == null) {
         throw new IllegalArgumentException("Reader cannot be null");
      }

      //step through all the non-element events until the next element or end of stream
      while (reader.hasNext() && !reader.isStartElement()) {
         reader.next();
      }

      String value = null;
      //read the element text
      if (reader.hasNext() && reader.isStartElement()) {
         value = XmlStreamUtils.getNodeContentFromXmlStream(reader);
      }

      return new ValueEx<Object>(value);
   }
}
