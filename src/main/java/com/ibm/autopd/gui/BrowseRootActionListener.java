/*
 * Connects a Browse button to a file chooser: each click opens the chooser modally over the parent
 * and copies the approved selection's absolute path into the paired text field.
 */
package com.ibm.autopd.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * The action of a file browser's Browse button: opens the chooser over the parent window and, when
 * the user approves a file or directory, writes its absolute path into the text field.
 */
public class BrowseRootActionListener implements ActionListener {

  private Component parent;
  private JFileChooser chooser;
  private JTextField textField;
  private String title;

  /**
   * @param title the chooser's title; null keeps the chooser's own
   */
  public BrowseRootActionListener(Component parent, JFileChooser chooser, JTextField textField,
      String title) {
    this.parent = parent;
    this.chooser = chooser;
    this.textField = textField;
    this.title = title;
  }

  public void actionPerformed(ActionEvent e) {
    // The title is applied on every click, so a chooser shown elsewhere with another title shows
    // this one here; null leaves the last title in place.
    if (title != null) {
      chooser.setDialogTitle(title);
    }
    // showOpenDialog blocks until the dialog closes; cancelling or closing it leaves the text
    // field as it was.
    if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
      textField.setText(chooser.getSelectedFile().getAbsolutePath());
    }
  }
}
