/*
 * Immutable value for one line of a broken label: the line's text with its start and end offsets
 * in the full label, all fixed at construction.
 */
package com.ibm.autopd.utils.sharedelements;

/**
 * One line of a broken label: its text and its start (inclusive) and end (exclusive) offsets in
 * the whole label.
 */
public class HyperLinkBreakObject {

  private final String text;
  private final int start;
  private final int end;

  public HyperLinkBreakObject(String text, int start, int end) {
    this.text = text;
    this.start = start;
    this.end = end;
  }

  public String getText() {
    return text;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }
}
