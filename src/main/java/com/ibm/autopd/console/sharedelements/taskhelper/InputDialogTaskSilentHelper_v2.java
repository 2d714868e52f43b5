/*
 * Runs an input dialog task in silent mode. It prints the prompt between star rulers, then reads
 * one line per non-label field from the project's AutoPDConsoleInputHandler. It does not print
 * field labels, wrap text or mask input. Select lists are read by the dialog, and fields with a
 * non-null initial value fall back to it on an empty or 'null' answer. Password fields and fields
 * without a default store the line as read. The field list then goes to handleChoices, and any
 * exception is logged with code 5830 and rethrown as a BuildException.
 */
package com.ibm.autopd.console.sharedelements.taskhelper;

import com.ibm.autopd.anttasks.FieldTask;
import com.ibm.autopd.anttasks.sharedelements.InputDialogTask_v2;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.console.AutoPDConsoleInputHandler;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class InputDialogTaskSilentHelper_v2 implements AutoPDTaskInterface
{
	public void execute(Task task) throws BuildException
	{
        InputDialogTask_v2 inputdialog = (InputDialogTask_v2)task;
        AutoPDConsoleInputHandler handler=(AutoPDConsoleInputHandler)inputdialog.getProject().getInputHandler();
        try {
            System.out.println("**************************************************");
            // The prompt is printed as is, without the '* ' margin and without the null or empty
            // checks that the console helper applies.
            System.out.println(inputdialog.getTranslatedFieldTaskStr(inputdialog.getPrompt().getLabel(),inputdialog.getPrompt().getBundle())); 

            // for each field in the input dialog
            Vector vv = inputdialog.getFields(); 
            for (int i=0; i < vv.size(); i++)
            {   
                FieldTask ftv = (FieldTask)vv.elementAt(i);
                
				// Select lists are tested before the default check, so their initial value is
				// never applied by this helper.
				if ("selectlist".equalsIgnoreCase(ftv.getType())) 
				{
					String value = inputdialog.readSelectList(ftv,handler);
					ftv.setValue(value);
                    AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Console input. Input = '" + value + "'; Prompt = " + ftv.getLabel(),6210,Project.MSG_INFO,this);	
				}
				// if there is an initial value
                else if ((!("password".equalsIgnoreCase(ftv.getType()))) && (ftv.getInitialValue() != null))  
                {
					if (!("label".equalsIgnoreCase(ftv.getType()))) 
					{   
						// The initial value is not passed to readLine, so it is applied only by
						// the check below.
						String value = handler.readLine(); 
						
						// support to send return key to take default value 
						if (value==null||("").equalsIgnoreCase(value) || ("null").equalsIgnoreCase(value)) {
                            // Empty or 'null' input keeps the initial value, while the log still
                            // records the raw answer.
                            ftv.setValue(ftv.getInitialValue());
						} else {
							ftv.setValue(value);
						}
						
						AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Console input. Input = '" + value + "'; Prompt = " + ftv.getLabel(),6210,Project.MSG_INFO,this);	
					}
				}
				// password fields and fields without an initial value
                else 
                {
					// Labels read nothing, so a label consumes no input line.
					if (!("label".equalsIgnoreCase(ftv.getType()))) 
					{   
						String value = handler.readLine(); 
						// No default exists here, so an empty answer is stored as is.
						ftv.setValue(value);
						if ("password".equalsIgnoreCase(ftv.getType())){
							// Password values are left out of the log.
							AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Console input.  Prompt = " + ftv.getLabel(),6210,Project.MSG_INFO,this);	
						}
						else 
						{
							AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Console input. Input = '" + value + "'; Prompt = " + ftv.getLabel(),6210,Project.MSG_INFO,this);	
						}       
					}
                }          
			}

			System.out.println("**************************************************");

            // Receives the full field list only after every non-label field has been read.
            inputdialog.handleChoices(vv);
		}
		catch (Exception e) {
			AutoPDStandardLogger.getLogger(inputdialog.getProject()).log("Exception thrown from a silent-mode dialog task",e,5830,Project.MSG_ERR,this);
			throw new BuildException(e);		
		}
	}

}
