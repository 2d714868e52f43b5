/*
 * Stand-in for the desktop host's main window, which is not part of this project.
 */
package com.ibm.autopd.gui;

import com.ibm.autopd.common.AntProjectInvocation;
import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.web.AutoPDWeb;

import javax.swing.JFrame;

import org.apache.tools.ant.Project;

/**
 * The frame that the Swing task helpers show their dialogs over; main runs a build file's
 * "autopdmain" with the desktop helpers.
 */
public class AutoPDGUI extends JFrame {

  public AutoPDGUI() {
    super("AutoPD");
  }

  /**
   * The window the dialogs belong to.
   */
  public JFrame getFrame() {
    return this;
  }

  /**
   * Usage: AutoPDGUI buildfile. Shows the window, runs the build file's "autopdmain" with the
   * window registered as "autopdgui", then closes the window.
   */
  public static void main(String[] args) {
    AutoPDGUI gui = new AutoPDGUI();
    gui.setSize(640, 480);
    gui.setLocation(0, 0);
    gui.setVisible(true);
    Project project = AutoPDWeb.loadBuildFile(args);
    project.addReference("autopdgui", gui);
    project.setProperty("useGuiConsole ", "true");
    AutoPDConstants.setCurrentProject(project);
    new AntProjectInvocation().invokeAntNoThread(project, "autopdmain");
    gui.dispose();
  }
}
