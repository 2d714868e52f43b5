/*
 * Checked exception that carries only a message, with no cause.
 */
package com.ibm.autopd.common;

/**
 * Thrown when a collection step of AutoPD cannot go on; the message is already translated.
 */
public class AutoPDException extends Exception {

  public AutoPDException(String message) {
    super(message);
  }
}
