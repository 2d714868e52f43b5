/*
 * Label and property key are fixed at construction; only the answer can change, and it is set
 * after the user replies.
 */
package com.ibm.autopd.common;

/**
 * A question of the menu file that is asked before the menu; the answer becomes the value of an
 * Ant property of the collection.
 */
public class InputField {

  private final String label;
  private final String antPropertyKey;
  /**
   * Null until answered. AntProjectInvocation skips null answers, so an unanswered field sets no
   * property.
   */
  private String antPropertyKeyValue;

  public InputField(String label, String antPropertyKey) {
    this.label = label;
    this.antPropertyKey = antPropertyKey;
  }

  public String getLabel() {
    return label;
  }

  public String getAntPropertyKey() {
    return antPropertyKey;
  }

  public String getAntPropertyKeyValue() {
    return antPropertyKeyValue;
  }

  public void setAntPropertyKeyValue(String antPropertyKeyValue) {
    this.antPropertyKeyValue = antPropertyKeyValue;
  }
}
