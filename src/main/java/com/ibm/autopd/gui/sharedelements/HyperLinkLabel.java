/*
 * A Swing label that shows its text underlined in blue and opens its URL in a Web browser when
 * clicked. The colour state runs through exitColor, which starts blue; a press or click sets it to
 * red, and leaving the label applies it, so a used link stays red. The openURL method chooses how
 * to launch by the os.name prefix: Mac OS through reflection, Windows through rundll32, and any
 * other system by searching a comma-separated browser list from AutoPDProperties. Any failure
 * shows the same message dialog over the parent dialog.
 */
package com.ibm.autopd.gui.sharedelements;

import com.ibm.autopd.utils.AutoPDProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HyperLinkLabel extends JLabel implements MouseListener {
  private static final String Copyright =
      "(C) COPYRIGHT Example Vendor Ltd., 2004, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";

  private static final String errorMsg = "Unable to launch Web browser";

  URL url;

  final Color blue = Color.blue;

  final Color clicked = Color.red;

  Color exitColor;

  JDialog parent;

  public HyperLinkLabel(String text, URL url, JDialog parent) {
    // The text is wrapped in HTML underline tags, so HTML inside the text is rendered too.
    super("<HTML><u>" + text + "</u>",
        SwingConstants.LEFT);
    this.url = url;
    addMouseListener(this);
    this.parent = parent;
    setForeground(blue);
    exitColor = blue;
  }

  /**
   * @param g
   *            the graphics context
   */
  public void paint(Graphics g) {
    super.paint(g);
  }

  /**
   * @param me
   *            the mouse event
   */
  public void mouseReleased(MouseEvent me) {
    // do nothing
  }

  /**
   * @param me
   *            the mouse event
   */
  public void mousePressed(MouseEvent me) {
    // Only the colour that will be applied on exit is recorded here; the visible colour changes
    // when the pointer leaves or on click.
    this.exitColor = this.clicked;
  }

  /**
   * @param me
   *            the mouse event
   */
  public void mouseExited(MouseEvent me) {
    setForeground(exitColor);
  }

  /**
   * @param me
   *            the mouse event
   */
  public void mouseEntered(MouseEvent me) {
  }

  /**
   * @param me
   *            the mouse event
   */
  public void mouseClicked(MouseEvent me) {
    // The label turns red at once, and exitColor is updated so that leaving the label keeps it
    // red.
    setForeground(clicked);
    exitColor = clicked;
    openURL(this.url.toString());
  }

  /**
   * A null list gives null, not an empty array. StringTokenizer skips empty tokens, so "a,,b" with
   * delimiter "," gives two items, a and b.
   */
  public String[] getListItems(String list, String delimiter) {
    String[] arr = null;
    if (list != null) {
      Vector v = new Vector();
      StringTokenizer st = new StringTokenizer(list, delimiter);

      while (st.hasMoreTokens()) {
        v.addElement(st.nextToken());
      }

      arr = (String[]) v.toArray(new String[v.size()]);
    }

    return arr;
  }

  public void openURL(String url) {
    String osName = System.getProperty("os.name");

    try {
      // The browser list is read on every platform, though only the Unix branch uses it. If the
      // property is absent, browsers is null, and that branch ends in the catch block's message
      // dialog.
      String browserList = AutoPDProperties.getProperty("unixbrowsers");
      String[] browsers = this.getListItems(browserList, ",");

      if (osName.startsWith("Mac OS")) {
        Class fileMgr = Class.forName("com.apple.eio.FileManager");
        Class[] cs = new Class[] { String.class };
        Method openURL = fileMgr.getDeclaredMethod("openURL", cs);

        // The openURL method is invoked with a null receiver, as a static method.
        openURL.invoke(null, new Object[] { url });

      } else if (osName.startsWith("Windows")) {
        // The URL is appended to a single command string, and the URL handler of the Windows shell
        // opens it.
        Runtime.getRuntime().exec(
            "rundll32 url.dll,FileProtocolHandler " + url);

      } else { // assume Unix or Linux
        String browser = null;

        // The loop stops at the first browser that which finds (exit code 0), so the order of the
        // property list sets the preference.
        for (int count = 0; count < browsers.length && browser == null; count++)
          if (Runtime.getRuntime().exec(new String[] { "which", browsers[count] }).waitFor() == 0)
            browser = browsers[count];

        if (browser == null)
          JOptionPane.showMessageDialog(parent, errorMsg);
        else
          Runtime.getRuntime().exec(new String[] { browser, url });
      }
    } catch (Exception e) {
      // Class lookup, reflection and exec failures all end here with the same message.
      JOptionPane.showMessageDialog(parent, errorMsg);
    }
  }

  /**
   * @param args
   */
  public static void main(String[] args) throws MalformedURLException {
    // A demo frame with two rows of link labels and one plain label.
    Frame f = new Frame("Link Label Demo");
    f.setLayout(new GridLayout(2, 0));
    JPanel jp = new JPanel();
    jp.setAlignmentX(Component.LEFT_ALIGNMENT);
    f.add(jp);

    FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
    fl.setHgap(2);
    jp.setLayout(fl);
    HyperLinkLabel hll1 = new HyperLinkLabel(
        "<HTML>You can go to link: <a href=\"http://www.webhelp.example/codes/\">Demo Web & IT help</a> and ",
        new URL("http://www.webhelp.example/codes/"), null);
    hll1.setBorder(BorderFactory.createEmptyBorder());
    jp.add(hll1);
    JLabel jl1 = new JLabel();
    jl1.setText("Test1");
    jl1.setBorder(BorderFactory.createEmptyBorder());
    jp.add(jl1);

    HyperLinkLabel hll2 = new HyperLinkLabel(
        "Sun Microsystems - Developer Network", new URL(
            "http://java.sun.com"), null);
    hll2.setBorder(BorderFactory.createEmptyBorder());
    jp.add(hll2);

    HyperLinkLabel hll3 = new HyperLinkLabel("Some Other Site", new URL(
        "http://www.othersite.example"), null);
    hll3.setBorder(BorderFactory.createEmptyBorder());
    jp.add(hll3);

    JPanel jp2 = new JPanel();
    FlowLayout fl2 = new FlowLayout(FlowLayout.LEFT);
    jp2.setLayout(fl2);
    HyperLinkLabel hll4 = new HyperLinkLabel(
        "===========Sun Microsystems - Developer Network1", new URL(
            "http://java.sun.com"), null);
    hll4.setHorizontalAlignment(SwingConstants.LEADING);
    hll4.setBorder(BorderFactory.createEmptyBorder());
    jp2.add(hll4);

    f.add(jp2);

    f.pack();
    f.setVisible(true);
  }
}
