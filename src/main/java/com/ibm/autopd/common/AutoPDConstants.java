/*
 * Static holders shared by every caller in the JVM. setCurrentProject replaces the project on each
 * call, so the task that ran last decides what getCurrentProject returns.
 */
package com.ibm.autopd.common;

import org.apache.tools.ant.Project;

/**
 * Values shared by the whole AutoPD process: the Ant project of the collection that runs now and
 * the path of the current-state properties file in the instance area.
 */
public class AutoPDConstants {

  private static Project currentProject = null;
  /**
   * Null until setAutoPDCurrentStatePropertyPath is called.
   */
  private static String autoPDCurrentStatePropertyPath = null;

  public static Project getCurrentProject() {
    return currentProject;
  }

  public static void setCurrentProject(Project project) {
    currentProject = project;
  }

  public static void setAutoPDCurrentStatePropertyPath(String path) {
    autoPDCurrentStatePropertyPath = path;
  }
}
