/*
 * DefaultLogger still writes every message to its out and err streams. On top of that, echo-task
 * messages whose priority number is at most echoOutputLevel are copied to System.out and to an
 * optional echo stream.
 */
package com.ibm.autopd.console;

import java.io.PrintStream;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Task;

/**
 * The build logger of a console collection. Every build message goes to the instance log, as
 * Ant's default logger writes it; what the build file echoes to the user is also shown on the
 * console and kept in the echo log.
 */
public class AutoPDConsoleLogger extends DefaultLogger {

  private PrintStream echo;
  /**
   * An Ant priority: lower means more urgent. It defaults to 0, so only error-level echoes are
   * copied until it is set.
   */
  private int echoOutputLevel;

  public void setEchoPrintStream(PrintStream echo) {
    this.echo = echo;
  }

  public void setEchoOutputLevel(int level) {
    this.echoOutputLevel = level;
  }

  public void messageLogged(BuildEvent event) {
    super.messageLogged(event);
    Task task = event.getTask();
    // Example: with echoOutputLevel 2 (info), an echo at level verbose (3) is not copied.
    if (task != null && "echo".equals(task.getTaskType()) && event.getPriority() <= echoOutputLevel) {
      System.out.println(event.getMessage());
      if (echo != null) {
        echo.println(event.getMessage());
        // Flushed after each line so that the echo log is complete on disk before cleanup runs.
        echo.flush();
      }
    }
  }

  /**
   * Closes the instance log and the echo log.
   */
  public void cleanup() {
    if (out != null) {
      out.close();
    }
    // out and err may be the same stream; the check keeps it from being closed twice.
    if (err != null && err != out) {
      err.close();
    }
    if (echo != null) {
      echo.close();
    }
  }
}
