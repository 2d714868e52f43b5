/*
 * Base class that carries only a type code fixed at construction; DialogInputObject adds the
 * dialog payload.
 */
package com.ibm.autopd.common;

/**
 * A request for input that a collection hands to the front end that runs it (the browser or the
 * remote-collection host), which answers it and hands it back. The type tells which kind of
 * request it is.
 */
public class InputData {

  /** A dialog of input fields, carried by a DialogInputObject. */
  public static final int DIALOG_INPUT = 1;

  private final int type;

  public InputData(int type) {
    this.type = type;
  }
}
