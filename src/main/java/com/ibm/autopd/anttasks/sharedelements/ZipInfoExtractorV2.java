/*
 * Ant task that passes its three attributes, the source archive, an exclude directive file and an
 * output file, to ZipFileInfoExtractor and runs its process method. Failures are logged at error
 * level and not rethrown, so the build goes on.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.security.sharedelements.ZipFileInfoExtractor;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Wraps the ZipFileInfoExtractor class.
 */
public class ZipInfoExtractorV2 extends Task {
	private static final String Copyright = "(C) COPYRIGHT International Business Machines Corp., 2004, 2005. All Rights Reserved * Licensed Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	String srcZipFile;

	String excludeDirectiveFile;

	String excludedFile;

	/**
	 * The fields are passed exactly as set, and any attribute left out of the build file arrives
	 * as null.
	 */
	public void execute() throws BuildException {
		try {
			// set property values to ZipFileInfoExtractor class instance
			ZipFileInfoExtractor zfie = new ZipFileInfoExtractor(srcZipFile,
					excludeDirectiveFile, excludedFile);
			zfie.process();

		} catch (Exception e) {
			// Catching Exception here covers runtime errors thrown by the constructor as well as
			// by process.
			AutoPDStandardLogger
					.getLogger(getProject())
					.log(
							"Exception thrown while obtaining file lists that contain sensitive information and should be excluded in the collection file",
							e, 6606, Project.MSG_ERR, this);
		}
	}

	public static void main(String[] args) {

	}

	public String getExcludedFile() {
		return excludedFile;
	}

	public void setExcludedFile(String excludedFile) {
		this.excludedFile = excludedFile;
	}

	public String getExcludeDirectiveFile() {
		return excludeDirectiveFile;
	}

	public void setExcludeDirectiveFile(String excludeDirectiveFile) {
		this.excludeDirectiveFile = excludeDirectiveFile;
	}

	/**
	 * @return the srcZipFile
	 */
	public String getSrcZipFile() {
		return srcZipFile;
	}

	/**
	 * @param srcZipFile the srcZipFile to set
	 */
	public void setSrcZipFile(String srcZipFile) {
		this.srcZipFile = srcZipFile;
	}
}
