/*
 * Performs one FTP operation as an Ant task through ApacheFTPClient. It connects to host, logs in
 * and changes to remotedir, optionally switches to binary and sends a SITE argument, then runs the
 * chosen action and closes. The outcome goes into the project property named by resultproperty:
 * "0" when every step returns normally, "1" when any step throws. Exceptions are logged and not
 * rethrown, so the build continues either way.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.sharedelements.ApacheFTPClient;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class ApacheFTPTask extends Task {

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

	String siteArg;

	/**
	 * Only the exact, case-sensitive string "yes" selects binary mode; "YES" or "true" leave the
	 * client's default transfer type.
	 */
	String binary = "yes";

	/**
	 * Compared without regard to case against put, get, delete and list; a value that matches none
	 * of them still connects and closes but transfers nothing.
	 */
	String action = "put";

	private static final String ERROR_CODE = "1";

	private static final String SUCCESS_CODE = "0";

	public void execute() throws BuildException {
		try {

			ApacheFTPClient apf = new ApacheFTPClient();
			apf.setProject(getProject());
			apf.openServer(host);
			apf.login(user, password);
			apf.rcd(remotedir);

			if (binary.equals("yes"))
				apf.binary();

			// Any non-null siteArg is sent, including an empty string.
			if (siteArg != null)
				apf.site(siteArg);

			if (action.equalsIgnoreCase("put"))
				apf.put(localfile, remotefile);

			// get receives the same (localfile, remotefile) argument order as put.
			if (action.equalsIgnoreCase("get"))
				apf.get(localfile, remotefile);
			if (action.equalsIgnoreCase("delete"))
				apf.delete(remotefile);

			if (action.equalsIgnoreCase("list"))
				apf.list();

			apf.closeServer();

			AutoPDStandardLogger.getLogger(getProject()).log("AutoPD FTP performed", 5809,
					Project.MSG_INFO, this);

			// The success code is written last, so a failure in any earlier step skips it and the
			// catch writes "1" instead.
			getProject().setProperty(resultproperty, SUCCESS_CODE);
		} catch (Exception e) {
			// The error code is set before logging, so the property is in place even if the
			// message is long or filtered.
			getProject().setProperty(resultproperty, ERROR_CODE);
			AutoPDStandardLogger.getLogger(getProject()).log(
					"Exception thrown when trying to invoke this task "
							+ this.getClass().getName(), e, 6625, Project.MSG_ERR,  this);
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

	public void setSiteArg(String siteArg) {
		this.siteArg = siteArg;
	}

	public void setBinary(String binary) {
		this.binary = binary;
	}

	public void setAction(String action) {
		this.action = action;
	}

	
}
