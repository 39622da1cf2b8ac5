/*
 * Immutable holder of one unprefixed XML type name, such as the "int" left of "xsd:int".
 */
package com.vmware.vise.search.impl;

/**
 * Names an XML type.
 */
public final class TypeRef {

   private final String _name;

   /**
    * @param name the type's name without a namespace prefix
    */
   public TypeRef(String name) {
      _name = name;
   }

   /**
    * @return the type's name without a namespace prefix
    */
   public String getName() {
      return _name;
   }
}
