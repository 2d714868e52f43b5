/*
 * Builds one flowing row of labels from a Vector of HyperLinkTextToken objects. A token whose type
 * is "text" (case-insensitive) becomes a plain JLabel. Any other token becomes a HyperLinkLabel
 * whose URL is built from the token's link and whose parent dialog is this panel's. The
 * constructor builds the UI at once. An exception such as a malformed link is printed, and the
 * panel keeps only the labels added before it.
 */
package com.ibm.autopd.gui.sharedelements;

import com.ibm.autopd.utils.sharedelements.HyperLinkTextToken;
import com.ibm.autopd.utils.sharedelements.HyperLinkTextUtils;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HyperLinkPanel extends JPanel {
  private static final String Copyright =
      "(C) COPYRIGHT Example Vendor Ltd., 2004, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";

  private Vector linkTexts;

  JDialog parent;

  /**
   * @param links
   *            the text and link tokens to show
   * @param parent
   *            the owning dialog
   */
  public HyperLinkPanel(Vector links, JDialog parent) {
    this.linkTexts = links;
    this.parent = parent;

    try {
      createUI();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void createUI() throws Exception {
    FlowLayout fl = new FlowLayout(FlowLayout.LEADING);
    // The zero vertical gap lets stacked panels read like lines of one paragraph.
    fl.setVgap(0);
    setLayout(fl);
    Enumeration e = linkTexts.elements();
    while (e.hasMoreElements()) {
      HyperLinkTextToken token = (HyperLinkTextToken) e.nextElement();
      if ("text".equalsIgnoreCase(token.getType())) {
        JLabel label = new JLabel(token.getText());
        // no border
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        add(label);
      } else {
        HyperLinkLabel label = new HyperLinkLabel(token.getText(), new URL(token
            .getLink()), parent);
        // no border
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        add(label);

      }
    }
  }

  /**
   * @param args
   */
  public static void main(String[] args) {
    JFrame jf = new JFrame();
    jf.getContentPane().setLayout(new GridLayout(2, 0));

    // First String
    String targetString1 = "For still more information, look <A href=\"http://support.example/item_100_b_part_1.html\">here</a> first and then look <a href=\"http://support.example/item_100_b_part_2.html\">here</a>";
    // The demo breaks the token list into panels, one per line, of at most about 60 characters of
    // token text each.
    int width = 60;
    Vector v = HyperLinkTextUtils.getHyperLinkTextTokens(targetString1);
    Enumeration e = v.elements();
    Vector newV = new Vector();
    int tmplen = 0;
    int count = 0;

    while (e.hasMoreElements()) {
      HyperLinkTextToken token = (HyperLinkTextToken) e.nextElement();
      // When the next token would pass the width, the current line becomes a panel and the token
      // starts a new line. For example, with tmplen 50 and a 15-character token, 65 > 60, so the
      // line is flushed and tmplen becomes 15.
      if (tmplen + token.getText().length() > width) {
        HyperLinkPanel panel = new HyperLinkPanel(newV, null);
        jf.getContentPane().add(panel);
        tmplen = token.getText().length();
        newV = new Vector();
        newV.add(token);
        count++;
      } else {
        newV.add(token);
        tmplen += token.getText().length();
      }
    }

    // The tokens gathered since the last flush form the final line.
    if (newV.size() > 0) {
      HyperLinkPanel panel = new HyperLinkPanel(newV, null);
      jf.getContentPane().add(panel);
    }

    jf.pack();
    jf.setVisible(true);
  }
}
