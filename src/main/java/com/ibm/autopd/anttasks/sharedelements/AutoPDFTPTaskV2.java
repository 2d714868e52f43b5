/*
 * Uploads one local file over FTP in binary mode with AutoPDFTPV2: it opens host, logs in, changes
 * to remotedir, puts localfile as remotefile and closes. Afterwards it looks up a translated
 * string, reads three project flags and logs a completion message. It then sets the property named
 * by resultproperty to "0". Any exception instead logs an error and sets that property to "1", and
 * nothing is rethrown, so callers learn the outcome only from resultproperty.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.LanguageSupport;
import com.ibm.autopd.utils.sharedelements.AutoPDFTPV2;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class AutoPDFTPTaskV2 extends Task {

	private final static String Copyright = "(C) COPYRIGHT " + "Sample Software Ltd., 2004, 2005."
			+ " All Rights Reserved * Licensed Materials - Property of Sample Software "
			+ "US Government Users Restricted Rights - Use, duplication " + "or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Sample Software Ltd.";

	String host;

	String user;

	String password;

	String localfile;

	String remotedir;

	String remotefile;

	String resultproperty;

	private static final String ERROR_CODE = "1";

	private static final String SUCCESS_CODE = "0";

	public void execute() throws BuildException {
		try {
			String silientScriptMode;
			String useGuiConsole;
			String useAutoPDWeb;
			AutoPDFTPV2 apf = new AutoPDFTPV2();
			apf.setProject(getProject());
			apf.openServer(host);
			apf.login(user, password);
			apf.rcd(remotedir);
			apf.binary();
			apf.put(localfile, remotefile);
			apf.closeServer();
			// The returned text is not kept; only the lookup runs.
			LanguageSupport.getTranslatedStr("AutoPD_FTP_performed_email_inform");

			// Property names are read exactly as written here; each flag counts only when its
			// value is "true", ignoring case.
			silientScriptMode = getProject().getProperty("slientScriptMode");
			useGuiConsole = getProject().getProperty("useGuiConsole ");
			useAutoPDWeb = getProject().getProperty("useAutoPDWeb");
			// A true useGuiConsole suppresses the message; each of the other three branches logs
			// the same text with code 5809.
			if (useGuiConsole != null && "true".equalsIgnoreCase(useGuiConsole)) {
				// nothing is logged when the GUI console is in use
			} else if (silientScriptMode != null && "true".equalsIgnoreCase(silientScriptMode)) {
				AutoPDStandardLogger.getLogger(getProject()).log("AutoPD FTP performed", 5809, Project.MSG_INFO, this);
			} else if (useAutoPDWeb != null && "true".equalsIgnoreCase(useAutoPDWeb)) {
				AutoPDStandardLogger.getLogger(getProject()).log("AutoPD FTP performed", 5809, Project.MSG_INFO, this);
			} else {
				AutoPDStandardLogger.getLogger(getProject()).log("AutoPD FTP performed", 5809, Project.MSG_INFO, this);

			}
			// Reached only after the upload, close and logging have all returned normally.
			getProject().setProperty(resultproperty, SUCCESS_CODE);
		} catch (Exception e) {
			AutoPDStandardLogger.getLogger(getProject()).log(
					"Exception thrown when trying to invoke this task "
							+ this.getClass().getName(), e, 6625, Project.MSG_ERR,  this);
			// Setting the error code in the catch makes a failed connect, login or put visible to
			// the build through the property.
			getProject().setProperty(resultproperty, ERROR_CODE);

		}
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setLocalfile(String localfile) {
		this.localfile = localfile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRemotedir(String remotedir) {
		this.remotedir = remotedir;
	}

	public void setRemotefile(String remotefile) {
		this.remotefile = remotefile;
	}

	public void setResultproperty(String resultproperty) {
		this.resultproperty = resultproperty;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
