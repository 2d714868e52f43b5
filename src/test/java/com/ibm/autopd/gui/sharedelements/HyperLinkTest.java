/*
 * Follows one label with an HTML link through every stage. getHyperLinkTextTokens splits it into
 * TEXT and HYPERLINK tokens. generateUILabel and breakLabel turn the shown text into lines, and
 * getHyperLinkTextSubTokens maps each line's range back onto the tokens. HyperLinkPanel then makes
 * one component per token. The same LABEL feeds every stage, so each check traces one sentence.
 */
package com.ibm.autopd.gui.sharedelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.autopd.utils.sharedelements.HyperLinkBreakObject;
import com.ibm.autopd.utils.sharedelements.HyperLinkTextToken;
import com.ibm.autopd.utils.sharedelements.HyperLinkTextUtils;

import java.util.Vector;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * A dialog label is split into text and link tokens, broken into lines, and each line rendered by
 * a HyperLinkPanel of plain labels and HyperLinkLabels.
 */
public class HyperLinkTest {

  private static final String LABEL =
      "Read the <a href=\"http://localhost/guide.html\">guide</a> before you start.";

  /**
   * Renders tokens as type[text], adding <link> after a hyperlink, so a whole token list compares
   * as one string.
   */
  private static String describe(Vector tokens) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < tokens.size(); i++) {
      HyperLinkTextToken t = (HyperLinkTextToken) tokens.elementAt(i);
      b.append(t.getType()).append('[').append(t.getText()).append(']');
      if (t.getLink() != null) {
        b.append('<').append(t.getLink()).append('>');
      }
    }
    return b.toString();
  }

  @Test
  public void labelSplitsIntoTextAndLinkTokens() {
    Vector tokens = HyperLinkTextUtils.getHyperLinkTextTokens(LABEL);
    assertEquals(HyperLinkTextToken.TEXT + "[Read the ]" + HyperLinkTextToken.HYPERLINK
        + "[guide]<http://localhost/guide.html>" + HyperLinkTextToken.TEXT
        + "[ before you start.]", describe(tokens));
    // Anchors are found in either case and with single quotes. A label that starts or ends with a
    // link yields no empty TEXT token at that end.
    assertEquals(HyperLinkTextToken.HYPERLINK + "[x]<http://a/>" + HyperLinkTextToken.TEXT
        + "[ and ]" + HyperLinkTextToken.HYPERLINK + "[y]<http://b/>",
        describe(HyperLinkTextUtils.getHyperLinkTextTokens(
            "<a href='http://a/'>x</a> and <A href='http://b/'>y</A>")));
    assertEquals(HyperLinkTextToken.TEXT + "[no link]",
        describe(HyperLinkTextUtils.getHyperLinkTextTokens("no link")));
  }

  @Test
  public void linesCoverTheWholeLabel() {
    Vector tokens = HyperLinkTextUtils.getHyperLinkTextTokens(LABEL);
    String ui = HyperLinkTextUtils.generateUILabel(tokens);
    // A line may run one character past the width, up to 11. The lines joined back must give the
    // whole shown text, so no character is lost or repeated at a break.
    Vector lines = HyperLinkTextUtils.breakLabel(ui, 10);
    StringBuffer joined = new StringBuffer();
    for (int i = 0; i < lines.size(); i++) {
      HyperLinkBreakObject line = (HyperLinkBreakObject) lines.elementAt(i);
      assertTrue(line.getText(), line.getText().length() <= 11);
      joined.append(line.getText());
      // The start and end of a line must cut the tokens so that they render exactly that line's
      // text, even when the cut falls inside a link.
      Vector pieces =
          HyperLinkTextUtils.getHyperLinkTextSubTokens(tokens, line.getStart(), line.getEnd());
      assertEquals(line.getText(), HyperLinkTextUtils.generateUILabel(pieces));
    }
    assertEquals(ui, joined.toString());
    // A final word shorter than the width still becomes its own last line.
    Vector last = HyperLinkTextUtils.breakLabel("aaaa bbbb c", 5);
    assertEquals("c", ((HyperLinkBreakObject) last.lastElement()).getText());
  }

  @Test
  public void panelRendersTextAndLinks() {
    HyperLinkPanel panel =
        new HyperLinkPanel(HyperLinkTextUtils.getHyperLinkTextTokens(LABEL), null);
    // Three tokens give three components: plain JLabels for text, and a HyperLinkLabel for the
    // link. The link's text is underlined HTML and its url is the href.
    assertEquals(3, panel.getComponentCount());
    assertEquals("Read the ", ((JLabel) panel.getComponent(0)).getText());
    HyperLinkLabel link = (HyperLinkLabel) panel.getComponent(1);
    assertEquals("<HTML><u>guide</u>", link.getText());
    assertEquals("http://localhost/guide.html", link.url.toString());
    assertEquals(" before you start.", ((JLabel) panel.getComponent(2)).getText());
  }
}
