/*
 * Builds an Ant project in memory for tests. A DefaultLogger at info level sends both output and
 * errors into one byte buffer, the given user properties are set, and the build file is parsed.
 * run then executes targets on that same project, and getLog returns everything logged so far.
 */
package com.ibm.autopd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs a target of a build file in real Ant, as "ant -f" does, and keeps what the build logged.
 */
public class AntTestSupport {

  public final Project project = new Project();
  private final ByteArrayOutputStream log = new ByteArrayOutputStream();

  /**
   * Parses the build file with the given user properties (which may be null).
   */
  public AntTestSupport(File buildFile, Map properties) {
    DefaultLogger logger = new DefaultLogger();
    PrintStream out = new PrintStream(log, true);
    logger.setOutputPrintStream(out);
    logger.setErrorPrintStream(out);
    logger.setMessageOutputLevel(Project.MSG_INFO);
    project.addBuildListener(logger);
    // init runs before the user properties are set, so the core task definitions and system
    // properties exist first. User properties set afterwards win over property tasks in the parsed
    // file.
    project.init();
    if (properties != null) {
      for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
        Map.Entry e = (Map.Entry) it.next();
        project.setUserProperty((String) e.getKey(), (String) e.getValue());
      }
    }
    // ant.file is set after the caller's properties, so it overrides any entry of the same name.
    // It gives the build file its own location, as the Ant launcher would.
    project.setUserProperty("ant.file", buildFile.getAbsolutePath());
    ProjectHelper.configureProject(project, buildFile);
  }

  /**
   * Runs the target; a failed build throws its BuildException.
   */
  public AntTestSupport run(String target) {
    project.executeTarget(target);
    return this;
  }

  public String property(String name) {
    return project.getProperty(name);
  }

  public String getLog() {
    return log.toString();
  }
}
