/*
 * Contract of a single method: the helper receives the Ant task itself and signals failure with
 * BuildException, which fails that task's build.
 */
package com.ibm.autopd.common;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * A front-end helper that carries out an Ant task for one front end (console, silent script,
 * Swing, web or remote collection).
 */
public interface AutoPDTaskInterface {

  void execute(Task task) throws BuildException;
}
