/*
 * Stand-in for the remote-collection host, which is not part of this project.
 */
package com.ibm.autopd.remote;

import com.ibm.autopd.common.AntProjectInvocation;
import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.InputData;
import com.ibm.autopd.web.AutoPDWeb;

import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Keeps the collections of this process by instance id, each with the Ant project that runs it,
 * and answers each dialog of a collection as a remote user who accepts it as shown: every field
 * keeps its default value (empty when it has none, the first entry of a select list), and the
 * action is OK.
 * A collection whose project has "stopAnt" set to "true" was stopped by its user and answers no
 * more dialogs.
 */
public class AutoPDCollection {

  private static final Map collections = new HashMap();

  private final Project project;

  public AutoPDCollection(String instanceid, Project project) {
    this.project = project;
    synchronized (collections) {
      collections.put(instanceid, this);
    }
  }

  /**
   * The collection registered under the instance id; with create, a new one without a project
   * when there is none.
   */
  public static AutoPDCollection getAutoPDCollection(String instanceid, boolean create) {
    synchronized (collections) {
      AutoPDCollection collection = (AutoPDCollection) collections.get(instanceid);
      if (collection == null && create) {
        collection = new AutoPDCollection(instanceid, null);
      }
      return collection;
    }
  }

  public Project getProject() {
    return project;
  }

  /**
   * Answers the input and hands it back; fails when the collection was stopped.
   */
  public InputData submitInput(InputData input) {
    if (project != null && "true".equalsIgnoreCase(project.getProperty("stopAnt"))) {
      throw new BuildException("The collection was stopped by its user");
    }
    return AutoPDWeb.answer(input, "AutoPDCollection");
  }

  /**
   * Usage: AutoPDCollection buildfile [name=value ...]. Runs the build file's "autopdmain" as
   * collection "remote1" with the remote helpers; each name=value is set as a user property first
   * (stopAnt=true stops the collection at its first dialog).
   */
  public static void main(String[] args) {
    Project project = AutoPDWeb.loadBuildFile(args);
    new AutoPDCollection("remote1", project);
    project.setProperty("instanceid", "remote1");
    project.setProperty("useAutoPDCollection", "true");
    AutoPDConstants.setCurrentProject(project);
    new AntProjectInvocation().invokeAntNoThread(project, "autopdmain");
  }
}
