/*
 * Maps a type name, prefixed or not, to a class. getClass strips everything through the first
 * colon and hands the rest to a ClassDirectory. The ClassDirectory tries the packages in order
 * through the given class loader and remembers up to 100 recent look-ups, misses included.
 */
package com.vmware.vise.search;

import com.vmware.vise.util.reflection.ClassDirectory;
import com.vmware.vise.util.xml.NamespaceUtil;

import java.util.Collection;

/**
 * The object model of one object namespace, found by reflection in its binding packages.
 */
public final class ReflectionObjectModelProvider {

   /**
    * Passed to ClassDirectory as its cache size.
    */
   private static final int CLASS_CACHE_SIZE = 100;

   private final ClassDirectory _classDirectory;

   /**
    * @param packageNames the packages that hold the model's classes, searched in order
    * @param classLoader loads the model's classes
    */
   public ReflectionObjectModelProvider(Collection<String> packageNames,
                                        ClassLoader classLoader) {
      _classDirectory = new ClassDirectory(packageNames, classLoader, CLASS_CACHE_SIZE);
   }

   /**
    * @param typeName the type's name, with or without a namespace prefix
    * @return the class that represents the type, null if no package holds it
    */
   public Class<?> getClass(String typeName) {
      // For "foo:Point" the colon is at index 3, so "Point" is looked up. A null typeName throws
      // NullPointerException in NamespaceUtil.
      return _classDirectory.getClass(NamespaceUtil.getUnqualifiedTypeName(typeName));
   }
}
