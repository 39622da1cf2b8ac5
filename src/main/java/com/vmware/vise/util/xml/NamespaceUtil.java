/*
 * Stateless helper that strips a namespace prefix from a type name.
 */
package com.vmware.vise.util.xml;

/**
 * Helpers for XML names.
 */
public final class NamespaceUtil {

   private NamespaceUtil() {
   }

   /**
    * @param typeName a type name, with or without a namespace prefix, such as "xsd:int"
    * @return the name without its prefix, such as "int"
    */
   public static String getUnqualifiedTypeName(String typeName) {
      // Without a colon, indexOf is -1 and substring(0) returns the whole name; only the first
      // colon counts, so "a:b:c" gives "b:c".
      return typeName.substring(typeName.indexOf(':') + 1);
   }
}
