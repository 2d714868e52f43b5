/*
 * Runs the dialog build on its own thread, because the inputdialog task blocks until a button is
 * pressed. Meanwhile the test thread finds the dialog among the open windows and acts on the Swing
 * event thread. Each test joins the build and reads the properties it set through AntTestSupport;
 * any throwable from the build is kept in failure and checked afterward. The build holds one field
 * of each kind (prompt, label, plaintext, selectlist and password), so one dialog shows which
 * types become properties.
 */
package com.ibm.autopd.gui.sharedelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.autopd.AntTestSupport;
import com.ibm.autopd.gui.AutoPDGUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.tools.ant.BuildException;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The desktop front end: InputDialogTask_v2 run by Ant with the desktop helper shows the Swing
 * dialog over the host's frame, and the buttons pressed here decide the properties. Needs a
 * display (run under xvfb-run); it is skipped without one.
 */
public class InputDialogSwingTest {

  /**
   * The link inside the label is written as entities, so after XML parsing the label text holds a
   * real anchor. The selectlist shows High, Medium and Low, and stores s1, s2 and s3 at the same
   * positions.
   */
  static final String BUILD = "<project name='d'>"
      + "<taskdef name='inputdialog'"
      + " classname='com.ibm.autopd.anttasks.sharedelements.InputDialogTask_v2'/>"
      + "<target name='autopdmain'><inputdialog actionProperty='dlg.action' doSkip='true'>"
      + "<fieldtask type='prompt' label='Describe the problem'/>"
      + "<fieldtask type='label' name='info'"
      + " label='Read the &lt;a href=\"http://localhost/h.html\"&gt;guide&lt;/a&gt; first.'/>"
      + "<fieldtask type='plaintext' name='pmr' label='PMR' defaultValue='12345'/>"
      + "<fieldtask type='selectlist' name='sev' label='Severity' list='s1:s2:s3'"
      + " listDetails='High:Medium:Low'/>"
      + "<fieldtask type='password' name='pw' label='Password'/>"
      + "</inputdialog></target></project>";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private AutoPDGUI gui;
  private AntTestSupport ant;
  /**
   * Set by the build thread and read only after join; null means the build ended normally.
   */
  private Throwable failure;
  private Thread build;

  @Before
  public void startBuild() throws Exception {
    // Assume skips the test rather than failing it when there is no display.
    Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
    File file = tmp.newFile("build.xml");
    FileWriter w = new FileWriter(file);
    w.write(BUILD);
    w.close();
    Map props = new HashMap();
    props.put("useGuiConsole ", "true");
    ant = new AntTestSupport(file, props);
    gui = new AutoPDGUI();
    gui.setSize(400, 300);
    gui.setVisible(true);
    // The frame is registered as autopdgui, and the first test checks that the dialog's owner is
    // this frame.
    ant.project.addReference("autopdgui", gui);
    // The build blocks inside the task until the dialog closes, so it cannot run on the test
    // thread. Catching Throwable lets the test see assertion and build errors alike.
    build = new Thread() {
      public void run() {
        try {
          ant.run("autopdmain");
        } catch (Throwable t) {
          failure = t;
        }
      }
    };
    build.start();
  }

  @After
  public void closeFrame() {
    if (gui != null) {
      gui.dispose();
    }
  }

  /** The showing window of the given class, waited for up to 10 seconds. */
  private Window showing(Class type) throws InterruptedException {
    // Polls 200 times, 50 ms apart. A plain JDialog counts only when it holds a JOptionPane, which
    // tells the confirmation opened by cancel apart from other dialogs.
    for (int i = 0; i < 200; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++) {
        if (type.isInstance(windows[j]) && windows[j].isShowing()
            && (type != JDialog.class || find((Container) windows[j], JOptionPane.class) != null)) {
          return windows[j];
        }
      }
      Thread.sleep(50);
    }
    fail("no " + type.getName() + " shown");
    return null;
  }

  /**
   * Depth-first search through nested containers; returns the first component of the type, or
   * null.
   */
  private static Component find(Container c, Class type) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])) {
        return children[i];
      }
      if (children[i] instanceof Container) {
        Component found = find((Container) children[i], type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static void press(final AbstractButton button) {
    // invokeLater returns at once. The click may open a modal confirmation, and waiting for it
    // would leave the test thread unable to answer.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  /** Presses the JOptionPane option with the given text. */
  private void answer(String option) throws Exception {
    // Setting the pane's value to one of its own options answers the confirmation as that button
    // would. An option text that is not found fails the test.
    final JOptionPane pane =
        (JOptionPane) find((Container) showing(JDialog.class), JOptionPane.class);
    final Object[] options = pane.getOptions();
    for (int i = 0; i < options.length; i++) {
      if (option.equals(options[i])) {
        final Object chosen = options[i];
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            pane.setValue(chosen);
          }
        });
        return;
      }
    }
    fail("no option " + option);
  }

  @Test
  public void okSetsEachFieldAndMapsTheShownChoiceToItsValue() throws Exception {
    final InputDialog_V2 dialog = (InputDialog_V2) showing(InputDialog_V2.class);
    assertEquals(gui, dialog.getOwner());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The arrays are indexed by position among the fields after the prompt: label 0, plaintext
        // 1, selectlist 2, password 3.
        dialog.jpasswords[3].setText("secret");
        dialog.jcomboboxes[2].setSelectedItem("Low");
      }
    });
    press(dialog.okButton);
    build.join(10000);
    assertNull(failure);
    // pmr keeps its default of 12345, choosing Low stores s3, and the label field sets no
    // property.
    assertEquals("12345", ant.property("pmr"));
    assertEquals("s3", ant.property("sev"));
    assertEquals("secret", ant.property("pw"));
    assertNull(ant.property("info"));
    assertEquals("ok", ant.property("dlg.action"));
  }

  @Test
  public void skipEmptiesTheFields() throws Exception {
    InputDialog_V2 dialog = (InputDialog_V2) showing(InputDialog_V2.class);
    press(dialog.skipButton);
    build.join(10000);
    assertNull(failure);
    // Skip sets the editable fields to empty strings rather than leaving them unset, and records
    // skip as the action.
    assertEquals("", ant.property("pmr"));
    assertEquals("", ant.property("pw"));
    assertEquals("skip", ant.property("dlg.action"));
  }

  @Test
  public void cancelAbortsOnlyOnceConfirmed() throws Exception {
    InputDialog_V2 dialog = (InputDialog_V2) showing(InputDialog_V2.class);
    press(dialog.cancelButton);
    // No leaves the dialog open. The pause gives it time to close if No were wrongly taken as yes.
    answer("No");
    Thread.sleep(300);
    assertTrue(dialog.isShowing());
    press(dialog.cancelButton);
    answer("Yes");
    build.join(10000);
    // Only the confirmed cancel ends the build, with a BuildException saying Aborted by User. It
    // sets the action and Cancel.action but no field property.
    assertTrue(failure instanceof BuildException);
    assertTrue(failure.getMessage(), failure.getMessage().indexOf("Aborted by User") >= 0);
    assertEquals("cancel", ant.property("dlg.action"));
    assertEquals("true", ant.property("Cancel.action"));
    assertNull(ant.property("pmr"));
  }
}
