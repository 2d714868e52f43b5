/*
 * Stand-in for the browser host, which is not part of this project.
 */
package com.ibm.autopd.web;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.common.AntProjectInvocation;
import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.DialogInputObject;
import com.ibm.autopd.common.InputData;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Answers each dialog it is handed as a user who accepts the form as shown: every field keeps its
 * default value (empty when it has none, the first entry of a select list), and the action is OK.
 */
public class AutoPDWeb {

  /**
   * Answers the input and hands it back.
   */
  public InputData submitInput(InputData input) {
    return answer(input, "AutoPDWeb");
  }

  /**
   * Answers a dialog as a user who accepts it as shown, for the hosts that do so: every field
   * keeps its default value (empty when it has none, the first entry of a select list), and the
   * action is OK.
   */
  public static InputData answer(InputData input, String host) {
    if (input instanceof DialogInputObject) {
      DialogInputObject dialog = (DialogInputObject) input;
      System.out.println("[" + host + "] " + dialog.getPrompt().getLabel());
      Vector fields = dialog.getFields();
      for (int i = 0; i < fields.size(); i++) {
        FieldTask field = (FieldTask) fields.elementAt(i);
        String value = field.getInitialValue();
        if (value == null && "selectlist".equalsIgnoreCase(field.getType())
            && field.getListItems().length > 0) {
          value = field.getListItems()[0];
        }
        field.setValue(value == null ? "" : value);
      }
      dialog.setReturnValue("ok");
    }
    return input;
  }

  /**
   * Usage: AutoPDWeb buildfile. Runs the build file's "autopdmain" with the browser helpers and
   * this host registered as "AutoPDWeb".
   */
  public static void main(String[] args) {
    Project project = loadBuildFile(args);
    project.addReference("AutoPDWeb", new AutoPDWeb());
    project.setProperty("useAutoPDWeb", "true");
    AutoPDConstants.setCurrentProject(project);
    new AntProjectInvocation().invokeAntNoThread(project, "autopdmain");
  }

  /**
   * The project of the build file args[0], logging to the standard streams, with each further
   * name=value argument set as a user property first.
   */
  public static Project loadBuildFile(String[] args) {
    Project project = new Project();
    DefaultLogger logger = new DefaultLogger();
    logger.setOutputPrintStream(System.out);
    logger.setErrorPrintStream(System.err);
    logger.setMessageOutputLevel(Project.MSG_INFO);
    project.addBuildListener(logger);
    project.init();
    for (int i = 1; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      project.setUserProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
    }
    File buildFile = new File(args[0]).getAbsoluteFile();
    project.setUserProperty("ant.file", buildFile.getPath());
    ProjectHelper.configureProject(project, buildFile);
    return project;
  }
}
