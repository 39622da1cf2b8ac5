/*
 * A look-up checks the cache under its lock and, on a miss, tries each package with the lock
 * released. It then stores the result, class or null, under the lock again. Because loading
 * happens outside the lock, two threads that miss the same name may both search, and the later put
 * overwrites the earlier one.
 */
package com.vmware.vise.util.reflection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds classes by their simple name in a list of packages, through one class loader.
 *
 * <p>Packages are tried in the order given and the first that holds the class wins. The
 * results of the most recent look-ups, found or not, are remembered. Instances may be used
 * from several threads at once.</p>
 */
public final class ClassDirectory {

   private final List<String> _packageNames;
   private final ClassLoader _classLoader;
   /**
    * Look-ups by simple name, least recently used first; a null value means not found.
    * Guarded by itself.
    */
   private final Map<String, Class<?>> _cache;

   /**
    * @param packageNames the packages to search, in order
    * @param classLoader loads the classes
    * @param cacheSize how many look-ups are remembered
    */
   public ClassDirectory(Collection<String> packageNames, ClassLoader classLoader,
                         final int cacheSize) {
      _packageNames = new ArrayList<String>(packageNames);
      _classLoader = classLoader;
      // The true flag orders entries by access, and removeEldestEntry runs after each put. With
      // cacheSize 100, the 101st distinct name evicts the least recently used one; a cacheSize of
      // 0 remembers nothing.
      _cache = new LinkedHashMap<String, Class<?>>(16, 0.75f, true) {
         private static final long serialVersionUID = 1L;

         @Override
         protected boolean removeEldestEntry(Map.Entry<String, Class<?>> eldest) {
            return size() > cacheSize;
         }
      };
   }

   /**
    * @param simpleName the class name without its package
    * @return the class from the first package that holds it, null if none does
    */
   public Class<?> getClass(String simpleName) {
      synchronized (_cache) {
         // Uses containsKey rather than checking get for null, because a cached null is a
         // remembered miss; the get that follows also marks the entry as recently used.
         if (_cache.containsKey(simpleName)) {
            return _cache.get(simpleName);
         }
      }
      Class<?> clazz = null;
      for (String packageName : _packageNames) {
         try {
            // For example, "example.bindings" and "Point" give example.bindings.Point; a
            // ClassNotFoundException moves on to the next package, and the first success ends the
            // loop.
            clazz = _classLoader.loadClass(packageName + "." + simpleName);
            break;
         } catch (ClassNotFoundException e) {
            // not in this package, try the next one
         }
      }
      synchronized (_cache) {
         _cache.put(simpleName, clazz);
      }
      return clazz;
   }
}
