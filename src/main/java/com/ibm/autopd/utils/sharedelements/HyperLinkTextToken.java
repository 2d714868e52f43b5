/*
 * Holds one immutable piece of a label. The piece is either plain text or link text with its
 * target, and it is tagged by the TEXT or HYPERLINK constant. toString renders it for a console.
 */
package com.ibm.autopd.utils.sharedelements;

/**
 * A piece of a label: plain text, or the text of a link with the address it points to.
 */
public class HyperLinkTextToken {

  public static final String TEXT = "text";
  public static final String HYPERLINK = "hyperlink";

  private final String type;
  private final String text;
  private final String link;

  public HyperLinkTextToken(String type, String text, String link) {
    this.type = type;
    this.text = text;
    this.link = link;
  }

  public String getType() {
    return type;
  }

  public String getText() {
    return text;
  }

  public String getLink() {
    return link;
  }

  /**
   * The text, followed for a link by its address in brackets, as a console shows it.
   */
  public String toString() {
    // Only the HYPERLINK type adds the address, so any other type, including null, prints the bare
    // text. For example, a link token with text Help and link x prints "Help <x>".
    return HYPERLINK.equals(type) ? text + " <" + link + ">" : text;
  }
}
