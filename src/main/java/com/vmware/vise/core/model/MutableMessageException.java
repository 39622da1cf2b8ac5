/*
 * Exception whose message comes only from setMessage: getMessage returns that field alone, so it
 * is null until set and each later call replaces it.
 */
package com.vmware.vise.core.model;

/**
 * An exception whose message is set after it is built.
 */
public class MutableMessageException extends Exception {

   private static final long serialVersionUID = 1L;

   private String _message;

   /**
    * @param message the message that {@link #getMessage()} returns from now on, may be null
    */
   public void setMessage(String message) {
      _message = message;
   }

   @Override
   public String getMessage() {
      return _message;
   }
}
