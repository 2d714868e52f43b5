/*
 * Runs an input dialog through Ant with a browser or remote host standing in for the user, then
 * checks which properties the host's answer leaves behind. Each test builds a new project file
 * holding one dialog of five fields and sets a flag property that picks the front end. The browser
 * host goes in as the project reference AutoPDWeb. The remote host is tied to the project by
 * constructing AutoPDCollection with the project's instanceid, so that has to happen before the
 * run. Anonymous subclasses of either host act as the user: they fill in fields or skip that step,
 * then set the button that was pressed.
 */
package com.ibm.autopd.anttasks.sharedelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.autopd.AntTestSupport;
import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.common.DialogInputObject;
import com.ibm.autopd.common.InputData;
import com.ibm.autopd.remote.AutoPDCollection;
import com.ibm.autopd.web.AutoPDWeb;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The browser and remote front ends: InputDialogTask_v2 run by Ant hands its dialog to the host
 * registered in the project, and the host's answer becomes the properties.
 */
public class InputDialogHostsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The label text is written with escaped angle brackets so the attribute stays well-formed XML.
   * The prompt and label fields are expected to set no property.
   */
  private AntTestSupport ant(String frontEnd) throws Exception {
    File file = tmp.newFile();
    FileWriter w = new FileWriter(file);
    w.write("<project name='d'>"
        + "<taskdef name='inputdialog'"
        + " classname='com.ibm.autopd.anttasks.sharedelements.InputDialogTask_v2'/>"
        + "<target name='autopdmain'><inputdialog actionProperty='dlg.action'>"
        + "<fieldtask type='prompt' label='Describe the problem'/>"
        + "<fieldtask type='label' name='info' label='See &lt;a href=\"http://localhost/\"&gt;"
        + "help&lt;/a&gt;.'/>"
        + "<fieldtask type='plaintext' name='pmr' label='PMR' defaultValue='12345'/>"
        + "<fieldtask type='selectlist' name='sev' label='Severity' list='s1:s2'"
        + " listDetails='High:Low'/>"
        + "<fieldtask type='password' name='pw' label='Password'/>"
        + "</inputdialog></target></project>");
    w.close();
    Map props = new HashMap();
    // Only the flag named by frontEnd is set, so a project talks to exactly one kind of host.
    props.put(frontEnd, "true");
    // The temp file name is unique, so each project gets its own instance id. The remote tests
    // read this id back to build the matching AutoPDCollection.
    props.put("instanceid", "test-" + file.getName());
    return new AntTestSupport(file, props);
  }

  /** A browser host whose user presses the given button after the form is filled in. */
  private static AutoPDWeb webAnswering(final String button) {
    return new AutoPDWeb() {
      public InputData submitInput(InputData input) {
        // The default handling runs first so the returned object keeps whatever it filled in. Only
        // the pressed button is replaced afterwards.
        super.submitInput(input);
        ((DialogInputObject) input).setReturnValue(button);
        return input;
      }
    };
  }

  private static void assertAborted(AntTestSupport ant) {
    // fail throws an AssertionError, which the BuildException catch does not swallow, so a build
    // that finishes still fails the test.
    try {
      ant.run("autopdmain");
      fail("build not aborted");
    } catch (BuildException e) {
      assertTrue(e.getMessage(), e.getMessage().indexOf("Aborted by User") >= 0);
    }
    // Every abort records the action as "cancel" and leaves every field property unset.
    assertEquals("cancel", ant.property("dlg.action"));
    assertNull(ant.property("pmr"));
  }

  @Test
  public void browserHostAnswersWithTheDefaults() throws Exception {
    AntTestSupport ant = ant("useAutoPDWeb");
    ant.project.addReference("AutoPDWeb", new AutoPDWeb());
    ant.run("autopdmain");
    // The default answers are the plaintext field's defaultValue, the first entry of the select
    // list, and empty text for the password.
    assertEquals("12345", ant.property("pmr"));
    assertEquals("s1", ant.property("sev"));
    assertEquals("", ant.property("pw"));
    assertNull(ant.property("info"));
    assertEquals("ok", ant.property("dlg.action"));
  }

  @Test
  public void browserSkipSetsOnlyTheAction() throws Exception {
    AntTestSupport ant = ant("useAutoPDWeb");
    ant.project.addReference("AutoPDWeb", webAnswering("Skip"));
    ant.run("autopdmain");
    // The button text "Skip" is stored in lower case, and no field value is written.
    assertEquals("skip", ant.property("dlg.action"));
    assertNull(ant.property("pmr"));
  }

  @Test
  public void browserCancelAndUnknownAnswersAbort() throws Exception {
    AntTestSupport ant = ant("useAutoPDWeb");
    ant.project.addReference("AutoPDWeb", webAnswering("cancel"));
    assertAborted(ant);
    // Only a real cancel sets Cancel.action; the unknown answer "closed" aborts without setting
    // it.
    assertEquals("true", ant.property("Cancel.action"));

    // A fresh project is needed here, because Cancel.action and dlg.action from the first run
    // would still be set.
    ant = ant("useAutoPDWeb");
    ant.project.addReference("AutoPDWeb", webAnswering("closed"));
    assertAborted(ant);
    assertNull(ant.property("Cancel.action"));
  }

  @Test
  public void remoteHostAnswersWithTheDefaults() throws Exception {
    AntTestSupport ant = ant("useAutoPDCollection");
    // The object is not kept; the test depends on its construction linking it to this project.
    new AutoPDCollection(ant.property("instanceid"), ant.project);
    ant.run("autopdmain");
    assertEquals("12345", ant.property("pmr"));
    assertEquals("s1", ant.property("sev"));
    assertNull(ant.property("info"));
    assertEquals("ok", ant.property("dlg.action"));
  }

  @Test
  public void remoteFieldLeftUnansweredBecomesEmpty() throws Exception {
    AntTestSupport ant = ant("useAutoPDCollection");
    new AutoPDCollection(ant.property("instanceid"), ant.project) {
      public InputData submitInput(InputData input) {
        DialogInputObject dialog = (DialogInputObject) input;
        ((FieldTask) dialog.getFields().elementAt(1)).setValue("999");
        // "OK" in upper case is still stored as "ok".
        dialog.setReturnValue("OK");
        return dialog;
      }
    };
    ant.run("autopdmain");
    assertEquals("999", ant.property("pmr"));
    // The password field was never answered, yet it comes back as empty text rather than unset.
    assertEquals("", ant.property("pw"));
    assertEquals("ok", ant.property("dlg.action"));
  }

  @Test
  public void remoteCollectionStoppedByItsHostAborts() throws Exception {
    AntTestSupport ant = ant("useAutoPDCollection");
    new AutoPDCollection(ant.property("instanceid"), ant.project);
    // With stopAnt set before the run, the remote collection aborts the build. The checks
    // afterwards show that stopAnt is removed and no field is written.
    ant.project.setProperty("stopAnt", "true");
    try {
      ant.run("autopdmain");
      fail("build not aborted");
    } catch (BuildException e) {
      assertTrue(e.getMessage(), e.getMessage().indexOf("Aborted by User") >= 0);
    }
    assertNull(ant.property("stopAnt"));
    assertNull(ant.property("pmr"));
  }
}
