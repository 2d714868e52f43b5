/*
 * Immutable value object that AutoPDMenu builds from one menuentry element.
 */
package com.ibm.autopd.common;

/**
 * One collection option of the AutoPD menu: its key, the prompt shown to the user and the Ant
 * build file that runs the collection.
 */
public class MenuEntry {

  private final String key;
  private final String menuPrompt;
  private final String antFile;

  public MenuEntry(String key, String menuPrompt, String antFile) {
    this.key = key;
    this.menuPrompt = menuPrompt;
    this.antFile = antFile;
  }

  public String getKey() {
    return key;
  }

  public String getMenuPrompt() {
    return menuPrompt;
  }

  public String getAntFile() {
    return antFile;
  }

  /**
   * Returns the translated prompt, so a tree or list that shows entries through toString displays
   * the prompt and not the key.
   */
  public String toString() {
    return menuPrompt;
  }
}
