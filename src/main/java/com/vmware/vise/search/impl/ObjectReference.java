/*
 * Immutable pair of type and identifier; UnmarshallingUtil.processReferenceProperty takes the type
 * from the element's unqualified type attribute and the id from its text.
 */
package com.vmware.vise.search.impl;

/**
 * A reference to an object, read from an element such as
 * {@code <owner type="Person">person-7</owner>}.
 */
public final class ObjectReference {

   private final String _type;
   private final String _id;

   /**
    * @param type the referenced object's type
    * @param id the referenced object's identifier
    */
   public ObjectReference(String type, String id) {
      _type = type;
      _id = id;
   }

   public String getType() {
      return _type;
   }

   public String getId() {
      return _id;
   }
}
