/*
 * Low-level StAX steps for property unmarshalling: spotting an object reference by its unqualified
 * type attribute, reading one into an ObjectReference, and skipping to the next element boundary.
 * Every method reads or moves the caller's reader, so the cursor position is part of each
 * contract. getTypeAttribute serves both the check and the read, so the two always agree on what
 * counts as a reference.
 */
package com.vmware.vise.search.impl;

import com.vmware.vise.search.PropertyInfo;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Helpers for unmarshalling properties from an XML stream.
 */
public final class UnmarshallingUtil {

   /**
    * The unqualified attribute that marks an element as an object reference.
    */
   private static final String TYPE_ATTRIBUTE = "type";

   private UnmarshallingUtil() {
   }

   /**
    * @param reader positioned on a START_ELEMENT
    * @return true if the element carries an unqualified type attribute, the way an object
    *         reference is written
    */
   public static boolean isReferenceProperty(XMLStreamReader reader) {
      return getTypeAttribute(reader) != null;
   }

   /**
    * Reads an object reference.
    *
    * @param reader positioned on the reference's START_ELEMENT; left on its END_ELEMENT
    * @param property the property being read
    * @return the reference, with the element's type attribute and text
    * @throws XMLStreamException if the element holds more than text
    */
   public static ObjectReference processReferenceProperty(XMLStreamReader reader,
                                                          PropertyInfo property)
         throws XMLStreamException {
      // The attribute must be read first: attributes are readable only on the START_ELEMENT, and
      // getElementText moves the reader to the END_ELEMENT.
      String type = getTypeAttribute(reader);
      return new ObjectReference(type, reader.getElementText());
   }

   /**
    * Steps the reader on at least once, until the next START_ELEMENT or END_ELEMENT or the
    * end of the document.
    *
    * @param reader the reader to move
    * @throws XMLStreamException upon a malformed stream
    */
   public static void moveReaderUntilStartOrEndElement(XMLStreamReader reader)
         throws XMLStreamException {
      // The first next() runs without a check, so a reader already on an element is moved off it.
      // For example, on the END_ELEMENT of <v>1</v> followed by whitespace and <v>2</v>, the
      // whitespace is skipped and the reader stops on the second START_ELEMENT.
      int event = reader.next();
      while (event != XMLStreamConstants.START_ELEMENT
            && event != XMLStreamConstants.END_ELEMENT && reader.hasNext()) {
         event = reader.next();
      }
   }

   private static String getTypeAttribute(XMLStreamReader reader) {
      for (int i = 0; i < reader.getAttributeCount(); i++) {
         String namespace = reader.getAttributeNamespace(i);
         // Only attributes without a namespace count, so a qualified one such as xsi:type does not
         // make a reference. An empty value still does, since only null means absent.
         if ((namespace == null || namespace.isEmpty())
               && TYPE_ATTRIBUTE.equals(reader.getAttributeLocalName(i))) {
            return reader.getAttributeValue(i);
         }
      }
      return null;
   }
}
