/*
 * Shows an InputDialog_V2 with no owner and one filebrowser field, presses OK, and checks that
 * showDialog returns true and that the field keeps its default. showDialog blocks, so it runs on
 * its own thread while the test polls for the dialog and clicks OK on the event thread.
 */
package com.ibm.autopd.gui.sharedelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.autopd.anttasks.FieldTask;

import java.awt.GraphicsEnvironment;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * A dialog made without a parent window, as its no-argument constructor makes it. Needs a display
 * (run under xvfb-run); it is skipped without one.
 */
public class InputDialogWithoutOwnerTest {

  private boolean ok;
  private Throwable failure;

  @Test
  public void fileBrowserFieldShowsAndOkKeepsItsText() throws Exception {
    Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
    FieldTask prompt = new FieldTask();
    prompt.setType("prompt");
    prompt.setLabel("Choose the log");
    final FieldTask file = new FieldTask();
    file.setType("filebrowser");
    file.setName("log");
    file.setLabel("Log");
    file.setDefaultValue("/var/log/app.log");
    Vector fields = new Vector();
    fields.add(file);
    final InputDialog_V2 dialog = new InputDialog_V2();
    // The prompt is set apart from the fields vector, which holds only the filebrowser.
    dialog.setFields(fields);
    dialog.setPrompt(prompt);
    Thread shown = new Thread() {
      public void run() {
        try {
          ok = dialog.showDialog();
        } catch (Throwable t) {
          failure = t;
        }
      }
    };
    shown.start();
    // Polls for up to 10 seconds and stops early once the dialog shows or showDialog has already
    // returned.
    for (int i = 0; i < 200 && shown.isAlive() && !dialog.isShowing(); i++) {
      Thread.sleep(50);
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        dialog.okButton.doClick();
      }
    });
    shown.join(10000);
    // Disposed before the asserts, so a failed check leaves no window open.
    dialog.dispose();
    assertNull(failure);
    assertTrue(ok);
    assertEquals("/var/log/app.log", file.getValue());
  }
}
