/*
 * Immutable description of one property, passed with an XML reader to an unmarshaller's getValue;
 * in the tests, "xsd:int" with multiCardinality false yields one Integer and with true yields an
 * Integer array.
 */
package com.vmware.vise.search;

/**
 * What the caller knows of a property that is to be unmarshalled.
 */
public class PropertyInfo {

   private final String _type;
   private final boolean _multiCardinality;

   /**
    * @param type the property's XML type name, such as "xsd:int", may be null
    * @param multiCardinality whether the property holds several values
    */
   public PropertyInfo(String type, boolean multiCardinality) {
      _type = type;
      _multiCardinality = multiCardinality;
   }

   /**
    * @return the property's XML type name, null if unknown
    */
   public String getType() {
      return _type;
   }

   /**
    * @return true if the property holds several values
    */
   public boolean isMultiCardinality() {
      return _multiCardinality;
   }
}
