/*
 * Request exchanged with a front end. Construction fixes the prompt, the fields and the label
 * width, and the two flags are set before the object is handed over. The front end writes its
 * answers back into the shared FieldTask objects and into the return value.
 */
package com.ibm.autopd.common;

import com.ibm.autopd.anttasks.FieldTask;

import java.util.Vector;

/**
 * An input dialog handed to a front end: the prompt, the FieldTask fields, the line length of the
 * labels and whether Skip is offered and Cancel hidden. The front end answers by setting each
 * field's value and the return value, the button pressed ("ok", "skip" or "cancel", or its
 * translated label).
 */
public class DialogInputObject extends InputData {

  private final FieldTask prompt;
  /**
   * This is the Vector the caller passed, not a copy, so answers the front end writes are visible
   * through the caller's own reference.
   */
  private final Vector fields;
  private final int linelength;
  /**
   * Both flags default to false: Skip is not offered and Cancel is shown.
   */
  private boolean doSkip = false;
  private boolean noCancel = false;
  /**
   * Null until the front end answers.
   */
  private String returnValue;

  public DialogInputObject(int type, FieldTask prompt, Vector fields, int linelength) {
    super(type);
    this.prompt = prompt;
    this.fields = fields;
    this.linelength = linelength;
  }

  public FieldTask getPrompt() {
    return prompt;
  }

  /**
   * The FieldTask fields in dialog order; the front end sets their values.
   */
  public Vector getFields() {
    return fields;
  }

  public void setDoSkip(boolean doSkip) {
    this.doSkip = doSkip;
  }

  public void setNoCancel(boolean noCancel) {
    this.noCancel = noCancel;
  }

  public String getReturnValue() {
    return returnValue;
  }

  public void setReturnValue(String returnValue) {
    this.returnValue = returnValue;
  }
}
