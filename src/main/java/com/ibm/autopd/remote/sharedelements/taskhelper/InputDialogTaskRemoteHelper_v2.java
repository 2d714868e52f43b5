/*
 * Shows an input dialog for an Ant task through the remote collection and turns the user's answer
 * into Ant properties. execute translates the prompt and field labels with their bundles and packs
 * them with a line length into a DialogInputObject. It then submits that object to the collection
 * chosen by the instanceid property. The returned value decides the outcome: OK stores each field
 * as a property, skip only records the action, and anything else records a cancel and fails the
 * build. Every failure inside the try, the user cancel included, leaves as a wrapped
 * BuildException.
 */
package com.ibm.autopd.remote.sharedelements.taskhelper;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.anttasks.sharedelements.InputDialogTask_v2;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.common.DialogInputObject;
import com.ibm.autopd.common.InputData;
import com.ibm.autopd.remote.AutoPDCollection;
import com.ibm.autopd.utils.LanguageSupport;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class InputDialogTaskRemoteHelper_v2 implements AutoPDTaskInterface {

	private static final int DEFAULTLINELENGTH = 60;
	
	/**
	 * These fixed English words go into the task's action property, whichever language the user's
	 * reply came in.
	 */
	private static String Action_OK = "ok";
	private static String Action_Cancel = "cancel";
	private static String Action_Skip = "skip";

	/* (non-Javadoc)
	 * @see com.ibm.autopd.common.AutoPDTaskInterface#execute(org.apache.tools.ant.Task)
	 */
	public void execute(Task task) throws BuildException {

		InputDialogTask_v2 inputdialog = (InputDialogTask_v2)task;
		// WEBLINELENGTH applies only when the task is not length-specific. Otherwise the line
		// length is the task's own, or 60. A non-numeric value throws NumberFormatException here,
		// outside the try, so it is neither logged nor wrapped.
		String webLineLength = inputdialog.getProject().getProperty("WEBLINELENGTH");
		int linelength;
		if(webLineLength != null && !inputdialog.isLengthspecific()){
			linelength = Integer.parseInt(webLineLength);	
		}else{
			linelength = inputdialog.isLengthspecific() ? inputdialog.getLinelength() : DEFAULTLINELENGTH;
		}
		
		try {
			
			String instanceid = inputdialog.getProject().getProperty("instanceid");

			AutoPDCollection autopd = AutoPDCollection.getAutoPDCollection(instanceid, false);
			
			FieldTask promptTrans = inputdialog.getPrompt();

			String currentBundle = inputdialog.getProject().getProperty("currentBundle");
			
			// translate the label
			promptTrans.setLabel(inputdialog.getTranslatedFieldTaskStr(promptTrans.getLabel(), promptTrans.getBundle()));

			// translate the accessibility attributes
			promptTrans = inputdialog.getTranslatedAccessibleAttributes(promptTrans);

			Vector vFields = inputdialog.getFields();
			// Labels are set on the field objects held in the task's vector, and that same vector
			// goes into the dialog object below.
			for(int i=0; i<vFields.size(); i++) {
				FieldTask ftv = (FieldTask)vFields.elementAt(i);

				// translate the label
				ftv.setLabel(inputdialog.getTranslatedFieldTaskStr(ftv.getLabel(), ftv.getBundle()));

				// if it's a selectlist type, then also translate the dropdown items
				if ("selectlist".equals(ftv.getType())) {
					ftv.setTransListDetails(inputdialog.getTranslatedFieldTaskStrs(ftv.getListDetailsItems(), ftv.getBundle()));
				}

				// translate the accessibility attributes
				ftv = inputdialog.getTranslatedAccessibleAttributes(ftv);
			}
			DialogInputObject dio = new DialogInputObject(InputData.DIALOG_INPUT, promptTrans, vFields, linelength);
			// doSkip is turned on only by "true" in any case, while noCancel also accepts "on" and
			// "yes", so a doSkip of "yes" leaves skip off.
			if ("true".equalsIgnoreCase(inputdialog.getDoSkip())) {
				dio.setDoSkip(true);
			}
			
			String noCancelButton = inputdialog.getNoCancel();
			if(noCancelButton != null && (noCancelButton.equalsIgnoreCase("true") ||
											noCancelButton.equalsIgnoreCase("on") ||
											noCancelButton.equalsIgnoreCase("yes"))) {
				dio.setNoCancel(true);
			}
				
			// The returned object replaces the one sent, so the return value and field values read
			// below come from the user's answer.
			dio = (DialogInputObject)autopd.submitInput(dio);

			// Each outcome matches either the English word or its translation in the current
			// bundle, so a reply carrying the shown button text is understood too.
			String translated_ok = LanguageSupport.getTranslatedStr("OK", currentBundle);
			String translated_skip = LanguageSupport.getTranslatedStr("Skip", currentBundle);
			String translated_cancel = LanguageSupport.getTranslatedStr("CANCEL", currentBundle);
			
			String returnValue =  dio.getReturnValue();
			if("ok".equalsIgnoreCase(returnValue) || 
			   translated_ok.equalsIgnoreCase(returnValue)) {
				// set the returned fields as ant properties for future use by the script writer.
				Vector returnedFields = dio.getFields();

				for(int i=0; i<returnedFields.size(); i++) {
					FieldTask ftv = (FieldTask)returnedFields.elementAt(i);
					// Label fields carry no input and are skipped. A null value becomes an empty
					// string, so every other field yields a property, which overwrites any earlier
					// property of that name.
					if (! "label".equalsIgnoreCase(ftv.getType())) {
					    if (ftv.getValue()==null) {
					        ftv.setValue("");
					    }
						inputdialog.getProject().setProperty(ftv.getName(), ftv.getValue());
					}
				}
				inputdialog.setAntProperty(inputdialog.getActionProperty(), Action_OK); 
			} else if("skip".equalsIgnoreCase(returnValue) ||
						translated_skip.equalsIgnoreCase(returnValue)) {
				inputdialog.setAntProperty(inputdialog.getActionProperty(), Action_Skip); 			
			} else {
				// Any other value, null included, counts as a cancel. Only a real cancel sets
				// Cancel.action, so an unknown value such as "close" fails the build without it.
				if("cancel".equalsIgnoreCase(returnValue) || 
						translated_cancel.equalsIgnoreCase(returnValue)) {
					inputdialog.getProject().setProperty("Cancel.action", "true");
				}
				inputdialog.setAntProperty(inputdialog.getActionProperty(), Action_Cancel); 
				AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("The user selected the following value: ["+returnValue+"].", 5029, Project.MSG_INFO, this);
				AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("DialogTask cancelled by user (WEB)", 5827, Project.MSG_ERR, this);
				// This exception is raised inside the try, so the catch below handles it too and
				// wraps it again.
				throw new BuildException("Aborted by User");
			}
			
		} catch (Exception e) {
			// Runs for every exception from the try, the user cancel included, before the error is
			// logged and rethrown.
			inputdialog.checkCancelCollection();
			AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Exception thrown while doing a rendered dialog box", e, 5828, Project.MSG_ERR, this);
			throw new BuildException(e);
		}
	}

}
