/*
 * Key handling for InputDialog_V2 that records which button the keyboard chose. Escape, or Enter
 * on Cancel, clears pressed_OK and hides the dialog. Enter on OK or Skip only sets its flag and
 * leaves the dialog open.
 */
package com.ibm.autopd.gui.sharedelements;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class InputDialogKeyAdapter extends KeyAdapter {
  final InputDialog_V2 inputDialog;

  InputDialogKeyAdapter(InputDialog_V2 dialog) {
    inputDialog = dialog;
  }

  /**
   * @param e
   *            the first parameter for the keyPressed method
   */
  public void keyPressed(KeyEvent e) {
    // Because && binds tighter than ||, Escape alone is enough, whatever the key event's source.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE
        || e.getSource() == inputDialog.cancelButton
        && e.getKeyCode() == KeyEvent.VK_ENTER) {
      inputDialog.pressed_OK = false;
      inputDialog.hide();
    }
    if (e.getSource() == inputDialog.okButton
        && e.getKeyCode() == KeyEvent.VK_ENTER) {
      inputDialog.pressed_OK = true;
    }

    // skip button
    if (e.getSource() == inputDialog.skipButton
        && e.getKeyCode() == KeyEvent.VK_ENTER) {
      inputDialog.pressed_Skip = true;
    }
  }
}
