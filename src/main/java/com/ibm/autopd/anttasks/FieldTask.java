/*
 * Bean that Ant fills from the attributes of a nested field element. A dialog front end reads it
 * through the getters and writes the answer into value. Select-list values and their display texts
 * are each kept as one colon-joined string and split afresh on every getter call, so the two
 * arrays line up by position.
 */
package com.ibm.autopd.anttasks;

import java.util.StringTokenizer;

import org.apache.tools.ant.Task;

/**
 * One field of an input dialog, the nested &lt;fieldtask&gt; element: its type ("prompt",
 * "label", "plaintext", "textarea", "selectlist", "filebrowser" or "password"), the property
 * name that receives its value, its label and the bundle that translates it, its default value,
 * and for a select list the values (list) and the texts shown for them (listdetails), both
 * separated by ':'.
 */
public class FieldTask extends Task {

  /**
   * A ':' inside a list item always splits it, because there is no escape.
   */
  private static final String LIST_DELIMITER = ":";

  private String type;
  private String name;
  private String label;
  private String bundle;
  /**
   * Stored from the defaultvalue attribute but read back through getInitialValue.
   */
  private String defaultValue;
  /**
   * The answer, written by the front end after the dialog. It starts as null.
   */
  private String value;
  private String list;
  private String listDetails;
  private String[] transListDetails;
  private String accessibilityName;
  private String accessibilityDesc;
  /**
   * Zero when the attribute is not given, the int field default; height and the two flags likewise
   * default to 0 and false.
   */
  private int width;
  private int height;
  private boolean wordWrap;
  private boolean startNewLine;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getBundle() {
    return bundle;
  }

  public void setBundle(String bundle) {
    this.bundle = bundle;
  }

  /**
   * The default value, shown in the field before the user answers; null when none was given.
   */
  public String getInitialValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setList(String list) {
    this.list = list;
  }

  public void setListDetails(String listDetails) {
    this.listDetails = listDetails;
  }

  /**
   * The values of a select list.
   */
  public String[] getListItems() {
    return split(list);
  }

  /**
   * The texts shown for the values of a select list, the values themselves when none are given.
   */
  public String[] getListDetailsItems() {
    // Example: list="a:b" with no listdetails gives {"a","b"} from both getters.
    return (listDetails == null) ? getListItems() : split(listDetails);
  }

  public void setTransListDetails(String[] transListDetails) {
    this.transListDetails = transListDetails;
  }

  private static String[] split(String items) {
    // A null string (attribute not given) yields an empty array, never null, so callers can loop
    // without a check.
    if (items == null) {
      return new String[0];
    }
    // StringTokenizer skips empty tokens: "a::b" gives {"a","b"}, and a leading or trailing ':'
    // adds nothing. An empty list entry therefore cannot be expressed.
    StringTokenizer tokens = new StringTokenizer(items, LIST_DELIMITER);
    // countTokens is taken first so the array has the exact size; the loop then calls nextToken
    // exactly that many times.
    String[] result = new String[tokens.countTokens()];
    for (int i = 0; i < result.length; i++) {
      result[i] = tokens.nextToken();
    }
    return result;
  }

  public String getAccessibilityName() {
    return accessibilityName;
  }

  public void setAccessibilityName(String accessibilityName) {
    this.accessibilityName = accessibilityName;
  }

  public String getAccessibilityDesc() {
    return accessibilityDesc;
  }

  public void setAccessibilityDesc(String accessibilityDesc) {
    this.accessibilityDesc = accessibilityDesc;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public boolean getWordWrap() {
    return wordWrap;
  }

  public void setWordWrap(boolean wordWrap) {
    this.wordWrap = wordWrap;
  }

  public boolean getStartNewLine() {
    return startNewLine;
  }

  public void setStartNewLine(boolean startNewLine) {
    this.startNewLine = startNewLine;
  }
}
