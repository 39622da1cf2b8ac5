package com.vmware.vise.search;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Interface for unmarshalling vim object properties using the provided reader
 */
public interface PropertyUnmarshaller
{
   /**
    * Get the property value using the property object and position of the stream reader.
    * @param property metadata about the property
    * @param propertyReader xml reader to use for de-serializing the value, the reader is always
    *                       expected to be pointing to a xml element that holds the property value.
    * @return the value of the property wrapped into a wrapper object.
    * @throws XMLStreamException
    */
   ValueEx<Object> getValue(PropertyInfo property, XMLStreamReader propertyReader)
         throws XMLStreamException;
}
