package com.ibm.autopd.web.sharedelements.taskhelper;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.anttasks.sharedelements.InputDialogTask_v2;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.common.DialogInputObject;
import com.ibm.autopd.common.InputData;
import com.ibm.autopd.utils.LanguageSupport;
import com.ibm.autopd.web.AutoPDWeb;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Shows the InputDialogTask_v2 prompt and fields through the project's "AutoPDWeb" reference, then
 * maps the button pressed onto the task's action property.
 */
public class InputDialogTaskWebHelper_v2 implements AutoPDTaskInterface {
	
	private static final int DEFAULTLINELENGTH = 60;
	
	private static String Action_OK= "ok";    //action property value for the OK button 
	private static String Action_Cancel= "cancel";    //action property value for the Cancel button
	private static String Action_Skip= "skip";        //action property value for the Skip button
	
	/**
	 * @see com.ibm.autopd.common.AutoPDTaskInterface#execute(org.apache.tools.ant.Task)
	 */
	public void execute(Task task) throws BuildException {
		InputDialogTask_v2 inputdialog = (InputDialogTask_v2)task;	
		
		int linelength;
		
		String webLineLength = inputdialog.getProject().getProperty("WEBLINELENGTH");
		// WEBLINELENGTH is used only when the task is not length-specific; otherwise the width is
		// the task's own length, or 60. A non-numeric value makes parseInt throw here, before the
		// try block, so it is not logged as a dialog failure.
		if( webLineLength!=null && inputdialog.isLengthspecific()==false ) {
			linelength = Integer.parseInt(webLineLength);
		}else {
			linelength = inputdialog.isLengthspecific() ? inputdialog.getLinelength() : DEFAULTLINELENGTH;
		}
		
		try {
			AutoPDWeb pdweb = (AutoPDWeb)inputdialog.getProject().getReference("AutoPDWeb");
			
			FieldTask promptTrans  = inputdialog.getPrompt();
			String currentBundle = inputdialog.getProject().getProperty("currentBundle");

	// language support
			promptTrans.setLabel(inputdialog.getTranslatedFieldTaskStr(promptTrans.getLabel(),promptTrans.getBundle()));
			Vector vFields = inputdialog.getFields();
			
			// Labels and select-list options are translated in place on the same FieldTask objects
			// that go into the dialog, so this must run before submitInput.
			for(int i=0;i<vFields.size();i++) {
				FieldTask ftv = (FieldTask)vFields.elementAt(i);
			   	 // translate for every str, even Ant property $  	 
			     ftv.setLabel(inputdialog.getTranslatedFieldTaskStr(ftv.getLabel(),ftv.getBundle()));
				 // translate drop down list options
				 if("selectlist".equals(ftv.getType())) { 
				 	ftv.setTransListDetails(inputdialog.getTranslatedFieldTaskStrs(ftv.getListDetailsItems(),ftv.getBundle()));
				 }			 			     	  
			 }	
			DialogInputObject dio=new DialogInputObject(InputData.DIALOG_INPUT, promptTrans, vFields, linelength); 
			// if "true", change the default option for skip button 
			if("true".equalsIgnoreCase(inputdialog.getDoSkip()))
			{
				dio.setDoSkip(true);
			}
			String noCancelButton = inputdialog.getNoCancel();
			// Only "true", "on" or "yes", in any case, hide the Cancel button; null or any other
			// text leaves it shown.
			if (noCancelButton != null && (noCancelButton.equalsIgnoreCase("true") 
					|| noCancelButton.equalsIgnoreCase("on") || noCancelButton.equalsIgnoreCase("yes")))
			{
				dio.setNoCancel(true);
			}
			DialogInputObject answer = (DialogInputObject)pdweb.submitInput(dio);
			
			String translated_ok = LanguageSupport.getTranslatedStr("AutoPD_Core_OK",currentBundle);
			String translated_skip = LanguageSupport.getTranslatedStr("AutoPD_Core_Skip",currentBundle);
			String translated_cancel = LanguageSupport.getTranslatedStr("AutoPD_Core_Cancel",currentBundle);
			String returnValue=answer.getReturnValue();
			 		  
			// the returned value may be either the internal value or the translated button label
			if( Action_OK.equalsIgnoreCase(returnValue) || translated_ok.equalsIgnoreCase(returnValue) ) {
				Vector vv = answer.getFields();
				for( int ii=0; ii<vv.size(); ii++ ) {
					FieldTask ftv = (FieldTask)vv.elementAt(ii);
					// Label fields carry no input, so they never set a project property.
					if (!"label".equalsIgnoreCase(ftv.getType()))				
					inputdialog.getProject().setProperty(ftv.getName(), ftv.getValue());
				}
				inputdialog.setAntProperty(inputdialog.getActionProperty(),  Action_OK);
			} else
				if( Action_Skip.equalsIgnoreCase(returnValue) || translated_skip.equalsIgnoreCase(returnValue) ) {			
					inputdialog.setAntProperty(inputdialog.getActionProperty(),  Action_Skip);
				} else {
					if( Action_Cancel.equalsIgnoreCase(returnValue) || translated_cancel.equalsIgnoreCase(returnValue)) {	
						inputdialog.getProject().setProperty("Cancel.action",  "true");	
					}
				 					
					inputdialog.setAntProperty(inputdialog.getActionProperty(), Action_Cancel);
					AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("The user selected the following value: ["+returnValue+"].",5029,Project.MSG_INFO, this);
					AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("DialogTask cancelled by user (WEB)",5827,Project.MSG_ERR,this);
					throw new BuildException("Aborted by User");					
				}
			
		} catch(Exception e) {
			// This also catches the "Aborted by User" exception thrown above, so a cancel is
			// logged here too and rethrown wrapped in a new BuildException.
			AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Exception thrown while doing a web-rendered dialog box",e,5828,Project.MSG_ERR,this);
			throw new BuildException(e);
		}
		
	}
	
}
