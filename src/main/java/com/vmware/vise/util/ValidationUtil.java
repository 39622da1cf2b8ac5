/*
 * Reports the zero-based position of the first null: paramsNotNull(a, null, c) throws with
 * "Parameter 1 cannot be null".
 */
package com.vmware.vise.util;

/**
 * Checks of method arguments.
 */
public final class ValidationUtil {

   private ValidationUtil() {
   }

   /**
    * @param params the arguments to check
    * @throws IllegalArgumentException if any of the arguments is null
    */
   public static void paramsNotNull(Object... params) {
      for (int i = 0; i < params.length; i++) {
         if (params[i] == null) {
            throw new IllegalArgumentException("Parameter " + i + " cannot be null");
         }
      }
   }
}
