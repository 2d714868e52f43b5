/*
 * Keeps a static map from project to logger, so all callers for one project share one trace file;
 * HashMap accepts the null key, which gives the setup logger. Each log call opens the file in
 * append mode, writes one record and closes it, under a lock on the class so writers of different
 * loggers never interleave. Setup messages go to a fixed-name file until a project exists, and
 * cleanupSetupLog then appends that file to the project's trace and deletes it. cleanupLog prunes
 * older traces before a new one is created.
 */
package com.ibm.autopd.common;

import com.ibm.autopd.utils.FileDeleteHelper;
import com.ibm.autopd.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.tools.ant.Project;

/**
 * The AutoPD trace logger. There is one logger per Ant project and one for the time before a
 * project exists (the null project). Messages go to a trace file in the log directory under the
 * instance area: "autopdtrace" plus a timestamp for a project, "autopdsetup.log" for the null
 * project. A message is written when its level is at most the trace level; levels follow Ant's
 * (0 error, 1 warning, 2 info, 3 verbose, 4 debug).
 */
public class AutoPDStandardLogger {

  /** How many instance logs of one kind are kept in the log directory. */
  private static final int MAX_LOG_INSTANCES = 10;
  /**
   * cleanupLog builds its file-name pattern from this prefix, so changing it changes which files
   * are pruned.
   */
  private static final String TRACE_PREFIX = "autopdtrace";
  private static final String SETUP_LOG = "autopdsetup.log";

  /**
   * Raw map guarded by the synchronized getLogger. Entries are never removed here, so each
   * project's logger lives as long as the class.
   */
  private static final Map loggers = new HashMap();

  private final Project project;
  /**
   * The default is INFO (2), so verbose (3) and debug (4) messages are dropped until setTracelevel
   * raises the level.
   */
  private int tracelevel = Project.MSG_INFO;
  /**
   * Chosen lazily on the first write and then fixed, so one logger never splits across two files.
   */
  private File traceFile;

  private AutoPDStandardLogger(Project project) {
    this.project = project;
  }

  /**
   * The logger of the given project, created on first use; null gives the setup logger.
   */
  public static synchronized AutoPDStandardLogger getLogger(Project project) {
    // Synchronized so that two threads asking for the same new project cannot create two loggers
    // with different trace files.
    AutoPDStandardLogger logger = (AutoPDStandardLogger) loggers.get(project);
    if (logger == null) {
      logger = new AutoPDStandardLogger(project);
      loggers.put(project, logger);
    }
    return logger;
  }

  public static int getMaxLogInstances() {
    return MAX_LOG_INSTANCES;
  }

  /**
   * Prunes the trace files of earlier runs to the maximum number of log instances, so that a new
   * project starts with room for its own trace file.
   */
  public static void cleanupLog(Project project) {
    try {
      Vector traces = FileDeleteHelper.getFileList(TRACE_PREFIX + ".*",
          getLogger(project).getLogdirectory());
      // Passes 10 - 1 = 9, which leaves one slot under the limit of 10 for the trace this project
      // will create.
      FileDeleteHelper.deleteNumFiles(traces, MAX_LOG_INSTANCES - 1);
    } catch (Exception e) {
      // A failure is logged to the setup logger, not to the project's logger, and never reaches
      // the caller.
      getLogger(null).log("Unable to prune the trace logs.", e, 5001, Project.MSG_WARN,
          AutoPDStandardLogger.class.getName());
    }
  }

  /**
   * The instance area: the autopd.instance.area system property, else the working directory.
   */
  static String getInstanceArea() {
    // Read on every call, so changing the system property moves where later logs go.
    return System.getProperty("autopd.instance.area", System.getProperty("user.dir"));
  }

  /**
   * The log directory under the instance area, created when missing.
   */
  public String getLogdirectory() {
    File dir = new File(getInstanceArea(), "logs");
    // mkdirs runs on every call and its result is ignored. A directory that cannot be created
    // shows up later as an IOException on write.
    dir.mkdirs();
    return dir.getAbsolutePath();
  }

  /**
   * The directory where the instance logs of a collection are written: the log directory, so
   * that pruning the log directory prunes them too.
   */
  public String getLoginstancedirectory() {
    return getLogdirectory();
  }

  public int getTracelevel() {
    return tracelevel;
  }

  public void setTracelevel(int tracelevel) {
    this.tracelevel = tracelevel;
  }

  /**
   * Moves what was logged before the project existed into this project's trace file and removes
   * the setup log.
   */
  public void cleanupSetupLog() {
    // The setup logger has nothing to move its file into.
    if (project == null) {
      return;
    }
    File setupLog = new File(getLogdirectory(), SETUP_LOG);
    if (!setupLog.exists()) {
      return;
    }
    // This is the same class lock that log holds, so nothing is appended to either file while the
    // move runs.
    synchronized (AutoPDStandardLogger.class) {
      try {
        // CREATE with APPEND puts the setup lines after anything already in the trace file, and
        // creates the trace file if the setup lines are its first content.
        Files.write(getTraceFile().toPath(), Files.readAllBytes(setupLog.toPath()),
            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        // The setup log is deleted only after the write succeeded; on an IOException it stays in
        // place for a later attempt.
        setupLog.delete();
      } catch (IOException e) {
        // This log call re-enters the class lock it already holds, which works because Java
        // monitors are reentrant.
        log("Unable to move the setup log.", e, 5002, Project.MSG_WARN, this);
      }
    }
  }

  private File getTraceFile() {
    // Not synchronized itself; every caller shown reaches it while holding the class lock.
    if (traceFile == null) {
      String name = (project == null) ? SETUP_LOG
          : TRACE_PREFIX + TimeUtils.getCurrentTime("yyyy.MM.dd-HH.mm.ss.SSS") + "_"
              + Integer.toHexString(System.identityHashCode(project)) + ".log";
      traceFile = new File(getLogdirectory(), name);
    }
    return traceFile;
  }

  public void log(String message, int messageId, int level, Object source) {
    log(message, null, messageId, level, source);
  }

  /**
   * As log(message, messageId, level, source); detail (1 to 3) tells how detailed the message is
   * within its level and does not change whether it is written.
   */
  public void log(String message, int messageId, int level, Object source, int detail) {
    log(message, null, messageId, level, source);
  }

  /**
   * As log(message, throwable, messageId, level, source), with a detail as above.
   */
  public void log(String message, Throwable throwable, int messageId, int level, Object source,
      int detail) {
    log(message, throwable, messageId, level, source);
  }

  /**
   * Writes one trace record: time, level, message id, source class and message, followed by the
   * stack trace of the throwable when there is one.
   */
  public void log(String message, Throwable throwable, int messageId, int level, Object source) {
    // A lower number means a more severe message. With tracelevel 2, an MSG_VERBOSE (3) message
    // returns here while an MSG_WARN (1) message is written.
    if (level > tracelevel) {
      return;
    }
    // A String source is used as given; any other object contributes its runtime class name; null
    // gives empty brackets.
    String sourceName = (source == null) ? "" : (source instanceof String) ? (String) source
        : source.getClass().getName();
    synchronized (AutoPDStandardLogger.class) {
      try {
        // Opened in append mode with autoflush for every message and closed right after, so no
        // file handle is held between calls.
        PrintStream out = new PrintStream(new FileOutputStream(getTraceFile(), true), true);
        out.println("[" + TimeUtils.getCurrentTime(null) + "] [" + level + "] [" + messageId
            + "] [" + sourceName + "] " + message);
        if (throwable != null) {
          throwable.printStackTrace(out);
        }
        out.close();
      } catch (IOException e) {
        // Only the message text reaches stderr; the level, id and stack trace are dropped.
        System.err.println(message);
      }
    }
  }
}
