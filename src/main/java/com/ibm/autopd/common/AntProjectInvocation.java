/*
 * Drives one collection build across two calls. invokeAntNoThread fires the start event and runs
 * the target, and it ends the build only when no recovery is pending; the caller then checks
 * needToRecover and calls recoverNoThread, which fires the finish event. The properties
 * autopdNeedRecovery and autopdRecoveryPerformed carry the state between the calls, so recovery
 * runs at most once per project.
 */
package com.ibm.autopd.common;

import java.util.Enumeration;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Runs the targets of a collection's Ant project on the calling thread: the collection target,
 * and the recovery target "autopdmainrecovery" when the project asks for recovery by setting
 * "autopdNeedRecovery" to "true".
 */
public class AntProjectInvocation {

  public static final String RECOVERY_TARGET = "autopdmainrecovery";

  /**
   * Runs the target; a failed build is logged. The build is reported finished to the project's
   * listeners unless recovery is still to follow.
   */
  public void invokeAntNoThread(Project project, String target) {
    // Kept so the finish event can report the failure; null means the target succeeded.
    BuildException failure = null;
    project.fireBuildStarted();
    try {
      project.executeTarget(target);
    } catch (BuildException e) {
      failure = e;
      // The exception is logged and not rethrown, so the caller never sees it.
      AutoPDStandardLogger.getLogger(project).log("The target " + target + " failed: "
          + e.getMessage(), e, 5010, Project.MSG_ERR, this);
    }
    // Skipping fireBuildFinished here leaves the build open. recoverNoThread must then be called,
    // or the listeners never receive the finish event.
    if (!needToRecover(project)) {
      project.fireBuildFinished(failure);
    }
  }

  /**
   * True when the project set "autopdNeedRecovery" to "true" and its recovery has not run yet.
   */
  public boolean needToRecover(Project project) {
    // A missing property gives null, which equalsIgnoreCase treats as no match, so an unset
    // property counts as false. Case is ignored, so "TRUE" also counts as true.
    return "true".equalsIgnoreCase(project.getProperty("autopdNeedRecovery"))
        && !"true".equalsIgnoreCase(project.getProperty("autopdRecoveryPerformed"));
  }

  /**
   * Runs the recovery target, which packs what was collected into the recovery zip, then points
   * the results path at that zip.
   */
  public void recoverNoThread(Project project) {
    BuildException failure = null;
    try {
      project.executeTarget(RECOVERY_TARGET);
    } catch (BuildException e) {
      failure = e;
      AutoPDStandardLogger.getLogger(project).log("The recovery failed: " + e.getMessage(), e,
          5011, Project.MSG_ERR, this);
    }
    // Set even when the recovery target failed, so needToRecover becomes false and recovery is
    // never retried.
    project.setProperty("autopdRecoveryPerformed", "true");
    String recoveryPmrFileName = project.getProperty("recovery_pmrfilename");
    // A missing or empty zip name leaves collection.results.path as it was.
    if (recoveryPmrFileName != null && !"".equals(recoveryPmrFileName)) {
      project.setProperty("collection.results.path", recoveryPmrFileName);
    }
    project.fireBuildFinished(failure);
  }

  /**
   * Sets each answered input field as a property of the project.
   */
  public void addCustomInputFieldProperties(Project project, InputFieldList inputFieldList) {
    Enumeration fields = inputFieldList.elements();
    while (fields.hasMoreElements()) {
      InputField field = (InputField) fields.nextElement();
      // Unanswered fields (null value) are skipped, so no property of that name is set for them.
      if (field.getAntPropertyKeyValue() != null) {
        project.setProperty(field.getAntPropertyKey(), field.getAntPropertyKeyValue());
      }
    }
  }
}
