/*
 * Shows a translated OK/Cancel message, parented on the GUI stored as the project reference
 * autopdgui, saying the FTP transfer failed and the zip file must be sent manually. The button
 * pressed is not read, and the task returns normally either way.
 */
package com.ibm.autopd.swing.sharedelements.taskhelper;

import com.ibm.autopd.anttasks.sharedelements.ApacheFTPTask;
import com.ibm.autopd.common.AutoPDTaskInterface;
import com.ibm.autopd.gui.AutoPDGUI;
import com.ibm.autopd.utils.LanguageSupport;

import javax.swing.JOptionPane;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ApacheFTPTaskSwingHelper implements AutoPDTaskInterface 
{
	public void execute(Task task) throws BuildException
	{
		ApacheFTPTask ftpTask = (ApacheFTPTask)task;
		AutoPDGUI gui = (AutoPDGUI)ftpTask.
           getProject().
           getReference("autopdgui");
		
		String failedMessage = LanguageSupport.getTranslatedStr("FTP_failed_Please_send_zip_file_manually");
		
		JOptionPane.showConfirmDialog(gui, 						failedMessage, 
							null, 
							JOptionPane.OK_CANCEL_OPTION);
	}
	
}
