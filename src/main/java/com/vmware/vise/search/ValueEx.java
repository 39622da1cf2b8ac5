package com.vmware.vise.search;

import java.util.Collection;
import java.util.Collections;

/**
 * A simple wrapper class to get more information from
 * unmarshaller.
 *
 * It is used to return an exception list with the unmarshalled obj
 */
public class ValueEx<T> {

   private final T _value;

   private final Collection<? extends Exception> _exceptions;

   public ValueEx(T value) {
      this(value, (Collection<? extends Exception>) null);
   }

   public ValueEx(T value, Exception exception) {
      // A null exception gives a one-element collection holding null, not an empty one.
      this(value, Collections.singleton(exception));
   }

   
   public ValueEx(T value, Collection<? extends Exception> exceptions) {
      _value = value;

      if (exceptions != null) {
         // This is a read-only view, so later changes to the caller's collection still show
         // through.
         _exceptions = Collections.unmodifiableCollection(exceptions);
      }
      else {
         // getExceptions never returns null.
         _exceptions = Collections.emptyList();
      }

   }

   public T getValue() {
      return _value;
   }

   public Collection<? extends Exception> getExceptions() {
      return _exceptions;
   }
}
