/*
 * Builds a DataException that records a root cause, the objects and properties the failure
 * concerns, and the cause's message; every factory funnels into the three-argument newInstance.
 */
package com.vmware.vise.data.query;

import com.vmware.vise.core.model.MutableMessageException;
import com.vmware.vise.core.model.optional;

import java.lang.reflect.Array;

public class DataException extends MutableMessageException {

   private static final long serialVersionUID = 1L;

   public Throwable rootCause;

   public @optional Object[] objects;
   public @optional String[] properties;

   public static DataException newInstance(Throwable rootCause) {
      // With no object, empty arrays are stored, not null.
      return newInstance(rootCause, new Object[0], new String[0]);
   }

   public static DataException newInstance(Throwable rootCause,
                                           Object object,
                                           String property) {
      // For now, we'll assume that input object has only one property that we
      // are interested in...
      return newInstance(rootCause,
                         toArray(object),
                         new String[] { property });
   }

   public static DataException newInstance(Throwable rootCause,
                                           Object[] objects,
                                           String[] properties) {
      DataException e = new DataException();
      e.objects = objects;
      e.properties = properties;
      e.rootCause = rootCause;
      // The message is read from rootCause, so a null cause throws NullPointerException here.
      e.setMessage(e.rootCause.getMessage());
      return e;
   }

   private static Object[] toArray(final Object object) {
      if (object == null) {
         return null;
      }
      // The array's component type is the object's runtime class: a String yields a String[1]. A
      // null object yields a null objects array beside a one-element properties array.
      Object[] array = (Object[]) Array.newInstance(object.getClass(), 1);
      array[0] = object;
      return array;
   }
}
