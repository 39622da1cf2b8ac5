/*
 * Keeps two independent tables keyed by namespace, one of unmarshallers and one of object model
 * providers, in concurrent maps so that registration and look-up may run on different threads. A
 * later register for the same namespace replaces the earlier entry without notice. Unregister
 * removes whatever is there, whoever registered it; after the example's context closes, both
 * getters return null.
 */
package com.vmware.vise.search;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Holds the unmarshaller and the object model provider of each object namespace.
 */
public class SearchServiceExtensionRegistry {

   /**
    * ConcurrentHashMap accepts no null keys or values, so registering a null namespace or null
    * object, or looking up a null namespace, throws NullPointerException.
    */
   private final ConcurrentMap<String, PropertyUnmarshaller> _unmarshallers =
         new ConcurrentHashMap<String, PropertyUnmarshaller>();
   private final ConcurrentMap<String, ReflectionObjectModelProvider> _providers =
         new ConcurrentHashMap<String, ReflectionObjectModelProvider>();

   /**
    * Registers the unmarshaller of a namespace, in place of any earlier one.
    */
   public void registerUnmarshaller(String namespace, PropertyUnmarshaller unmarshaller) {
      _unmarshallers.put(namespace, unmarshaller);
   }

   /**
    * Removes the unmarshaller of a namespace, if it has one.
    */
   public void unregisterUnmarshaller(String namespace) {
      _unmarshallers.remove(namespace);
   }

   /**
    * @return the unmarshaller of the namespace, null if none is registered
    */
   public PropertyUnmarshaller getUnmarshaller(String namespace) {
      return _unmarshallers.get(namespace);
   }

   /**
    * Registers the object model provider of a namespace, in place of any earlier one.
    */
   public void registerProvider(ReflectionObjectModelProvider provider, String namespace) {
      // The argument order is provider first, the reverse of registerUnmarshaller.
      _providers.put(namespace, provider);
   }

   /**
    * Removes the object model provider of a namespace, if it has one.
    */
   public void unregisterProvider(String namespace) {
      _providers.remove(namespace);
   }

   /**
    * @return the object model provider of the namespace, null if none is registered
    */
   public ReflectionObjectModelProvider getProvider(String namespace) {
      return _providers.get(namespace);
   }
}
