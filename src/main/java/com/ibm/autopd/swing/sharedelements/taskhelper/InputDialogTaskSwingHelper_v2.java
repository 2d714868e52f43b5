/*
 * Shows an InputDialog_V2 for an InputDialogTask_v2 and turns the user's answer into Ant
 * properties. Before showing the dialog, it configures it from the task's line length, position,
 * fields, prompt, skip, no-cancel and bundle settings. Afterward the task's action property is set
 * to ok, skip or cancel. On ok it stores each non-label field's value, on skip it stores an empty
 * string for each, and on cancel it stops the build.
 */
package com.ibm.autopd.swing.sharedelements.taskhelper;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.anttasks.sharedelements.InputDialogTask_v2;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.gui.AutoPDGUI;
import com.ibm.autopd.gui.sharedelements.InputDialog_V2;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class InputDialogTaskSwingHelper_v2 implements AutoPDTaskInterface {
	private static final int DEFAULTLINELENGTH = 60;
	private static String Action_OK    = "ok";
	private static String Action_Cancel = "cancel";
    private static String Action_Skip = "skip";

	public void execute(Task task) throws BuildException {
		InputDialogTask_v2 inputdialog = (InputDialogTask_v2)task;
        
        // The task's own length wins, then the GUILINELENGTH project property, then 60; for
        // example, GUILINELENGTH=80 with no task length gives 80. A non-numeric property value
        // throws NumberFormatException.
        int linelength;
        String gll = inputdialog.getProject().getProperty("GUILINELENGTH");
        if(gll != null && !inputdialog.isLengthspecific()) // take the length from the project property unless the task sets its own
            linelength = Integer.parseInt(gll);
        else
        	linelength = inputdialog.isLengthspecific() ? inputdialog.getLinelength() : DEFAULTLINELENGTH;
		AutoPDGUI gui = (AutoPDGUI)inputdialog
			.getProject()
			.getReference("autopdgui");

        InputDialog_V2 id = new InputDialog_V2 (gui, linelength);

        // A position is applied only when both coordinate strings are set; otherwise setLocation
        // is not called.
        if (inputdialog.getXlocationStr() != null && inputdialog.getYlocationStr() != null) {
            int x = inputdialog.getXlocation();
            int y = inputdialog.getYlocation();
            id.setLocation(x,y);
        }
        
        id.setFields(inputdialog.getFields());
		id.setPrompt(inputdialog.getPrompt());

        // Only the value true, in any case, turns skipping on, while no-cancel also accepts on and
        // yes.
        if ("true".equalsIgnoreCase(inputdialog.getDoSkip())) {
            id.setDoSkip(true);
        }
  
        
        String noCancelButton = inputdialog.getNoCancel();
        if (noCancelButton != null && 
                (inputdialog.getNoCancel().equalsIgnoreCase("true") ||
                 inputdialog.getNoCancel().equalsIgnoreCase("on") ||
                 inputdialog.getNoCancel().equalsIgnoreCase("yes")  )) {
            id.setNoCancel(true);
        }
        
        if (inputdialog.getBundle() != null) {
            id.setBundle(inputdialog.getBundle());
        }
     
		if (id.showDialog()) {
            Vector vv = id.getFields();
            inputdialog.setAntProperty(
                inputdialog.getActionProperty(),
                Action_OK);
            for (int i = 0; i < vv.size(); i++) {
                FieldTask ftv = (FieldTask)vv.elementAt(i);

                // Label fields take no input, so they produce no property.
                if (!"label".equalsIgnoreCase(ftv.getType())) {
			        inputdialog.getProject().setProperty(
					    ftv.getName(), ftv.getValue());
                } 
            }
		}
        else if (id.isPressed_Skip()) {
            Vector vv = id.getFields();
            for (int i = 0; i < vv.size(); i++) {
                FieldTask ftv = (FieldTask)vv.elementAt(i);
                if (!"label".equalsIgnoreCase(ftv.getType())) {
			        inputdialog.getProject().setProperty(
					    ftv.getName(), "");
                }
            }
            
            inputdialog.setAntProperty(
                inputdialog.getActionProperty(),
                Action_Skip);
		} else {
			inputdialog.setAntProperty(
				inputdialog.getActionProperty(),
				Action_Cancel);
			 
			inputdialog.getProject().setProperty("Cancel.action", "true");

			AutoPDStandardLogger.getLogger(
				inputdialog.getProject())
				.log("DialogTask cancelled by user (GUIconsole)",
					5829, Project.MSG_ERR, this);

			// The action property, Cancel.action and the log entry are all written before this
			// throw, so they stay set while the BuildException aborts the build.
			throw new BuildException("Aborted by User");
		}
	}

}
