package com.ibm.autopd.remote;

import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.Project;

/**
 * STAND-IN for the remote-collection host, which is not part of this project. It keeps the
 * collections of this process by instance id, each with the Ant project that runs it.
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
}
