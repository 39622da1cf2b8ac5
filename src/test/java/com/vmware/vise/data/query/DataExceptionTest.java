/*
 * Checks DataException.newInstance: the message comes from the cause, the cause itself is kept as
 * rootCause, and the object and property each become one-element arrays.
 */
package com.vmware.vise.data.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DataExceptionTest {

   @Test
   public void wrapsRootCauseWithObjectAndProperty() {
      Exception cause = new IllegalStateException("no such object");
      DataException e = DataException.newInstance(cause, "vm-1", "name");
      assertEquals("no such object", e.getMessage());
      assertSame(cause, e.rootCause);
      // At run time, objects must be a String[], not just an Object[] holding a String.
      assertSame(String[].class, e.objects.getClass());
      assertArrayEquals(new Object[] {"vm-1"}, e.objects);
      assertArrayEquals(new String[] {"name"}, e.properties);

      // A null object gives a null objects field, not an array holding null.
      assertNull(DataException.newInstance(cause, null, "name").objects);
   }
}
