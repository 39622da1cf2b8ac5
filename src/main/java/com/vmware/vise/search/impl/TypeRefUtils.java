/*
 * Shared constants, one TypeRef per XML Schema primitive; they can be shared because TypeRef is
 * immutable, and the private constructor prevents instances.
 */
package com.vmware.vise.search.impl;

/**
 * References to the XML Schema primitive types.
 */
public final class TypeRefUtils {

   public static final TypeRef BYTE_TYPEREF = new TypeRef("byte");
   public static final TypeRef SHORT_TYPEREF = new TypeRef("short");
   public static final TypeRef INT_TYPEREF = new TypeRef("int");
   public static final TypeRef LONG_TYPEREF = new TypeRef("long");
   public static final TypeRef FLOAT_TYPEREF = new TypeRef("float");
   public static final TypeRef DOUBLE_TYPEREF = new TypeRef("double");
   public static final TypeRef BOOLEAN_TYPEREF = new TypeRef("boolean");
   public static final TypeRef STRING_TYPEREF = new TypeRef("string");
   /**
    * Keeps the schema's camel case; like the others it has no prefix, the form
    * NamespaceUtil.getUnqualifiedTypeName returns.
    */
   public static final TypeRef DATETIME_TYPEREF = new TypeRef("dateTime");

   private TypeRefUtils() {
   }
}
