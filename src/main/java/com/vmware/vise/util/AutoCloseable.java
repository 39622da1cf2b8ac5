package com.vmware.vise.util;

/**
 * An object that holds resources until it is closed.
 */
public interface AutoCloseable {

   /**
    * Frees the resources that this object holds.
    */
   void close();
}
