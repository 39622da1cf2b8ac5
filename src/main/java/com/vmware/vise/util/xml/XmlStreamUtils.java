/*
 * Turns an element's inner content back into an XML string by replaying reader events into a StAX
 * writer over a StringWriter. A depth counter separates nested end tags from the element's own,
 * which ends the loop. Text events are written as escaped characters, and comments are dropped.
 * The output factory is shared, but each call makes its own writer and buffer.
 */
package com.vmware.vise.util.xml;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Helpers for reading an XML stream.
 */
public final class XmlStreamUtils {

   private static final XMLOutputFactory OUTPUT_FACTORY = XMLOutputFactory.newInstance();

   private XmlStreamUtils() {
   }

   /**
    * Reads the content of the element that the reader is on: its text, with any child
    * elements written back out as XML.
    *
    * @param reader positioned on a START_ELEMENT; left on the event just after the matching
    *               END_ELEMENT
    * @return the element's content
    * @throws XMLStreamException upon a malformed stream
    */
   public static String getNodeContentFromXmlStream(XMLStreamReader reader)
         throws XMLStreamException {
      StringWriter content = new StringWriter();
      XMLStreamWriter writer = OUTPUT_FACTORY.createXMLStreamWriter(content);
      // Counts open child elements; the END_ELEMENT seen at depth 0 belongs to the starting
      // element and is not written.
      int depth = 0;
      while (true) {
         int event = reader.next();
         if (event == XMLStreamConstants.START_ELEMENT) {
            depth++;
            writer.writeStartElement(orEmpty(reader.getPrefix()), reader.getLocalName(),
                                     orEmpty(reader.getNamespaceURI()));
            // Namespace declarations are copied so that the prefixes written for the children stay
            // declared in the output.
            for (int i = 0; i < reader.getNamespaceCount(); i++) {
               writer.writeNamespace(orEmpty(reader.getNamespacePrefix(i)),
                                     reader.getNamespaceURI(i));
            }
            for (int i = 0; i < reader.getAttributeCount(); i++) {
               writer.writeAttribute(orEmpty(reader.getAttributePrefix(i)),
                                     orEmpty(reader.getAttributeNamespace(i)),
                                     reader.getAttributeLocalName(i),
                                     reader.getAttributeValue(i));
            }
         } else if (event == XMLStreamConstants.END_ELEMENT) {
            if (depth == 0) {
               break;
            }
            depth--;
            writer.writeEndElement();
         } else if (reader.hasText() && event != XMLStreamConstants.COMMENT) {
            // writeCharacters escapes the text again, so "a &amp; ", read as "a & ", comes back as
            // "a &amp; "; CDATA is also written as escaped text.
            writer.writeCharacters(reader.getText());
         }
      }
      // Flushes so that buffered output reaches the StringWriter before it is read.
      writer.flush();
      reader.next();
      return content.toString();
   }

   private static String orEmpty(String value) {
      return value != null ? value : "";
   }
}
