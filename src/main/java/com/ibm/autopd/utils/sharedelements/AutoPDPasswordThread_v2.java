/*
 * Daemon thread that keeps printing a backspace followed by a blank, erasing the last echoed
 * character while the user types. stopThread or an interrupt ends the loop, and as a daemon it
 * never keeps the JVM alive.
 */
package com.ibm.autopd.utils.sharedelements;

/**
 * Masks a password while it is typed on a console: until it is stopped, the thread keeps
 * overwriting the character just typed with a blank.
 */
public class AutoPDPasswordThread_v2 extends Thread {

  /**
   * volatile, so a stop set from another thread is seen by the loop.
   */
  private volatile boolean running = true;

  public AutoPDPasswordThread_v2() {
    setDaemon(true);
  }

  public void run() {
    while (running) {
      // "\010" is the backspace character, so the cursor steps back one place and the blank
      // overwrites what was echoed there.
      System.out.print("\010 ");
      try {
        // The 5 ms pause bounds how long a typed character stays visible.
        Thread.sleep(5);
      } catch (InterruptedException e) {
        running = false;
      }
    }
  }

  public void stopThread() {
    running = false;
  }
}
