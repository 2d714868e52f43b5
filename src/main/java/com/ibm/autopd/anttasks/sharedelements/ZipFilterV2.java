package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.security.sharedelements.ZipFileFilter;

import java.util.HashSet;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 *         Wraps the ZipFileFilter class.
 */
public class ZipFilterV2 extends Task {
	private static final String Copyright = "(C) COPYRIGHT International Business Machines Corp., 2004, 2005. All Rights Reserved * Licensed Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	String srcZipFile;

	String filterDirectiveFile;

	String destZipFile;

	String prefixTrimmed;

	String prefix;

	String excludedFile;

	HashSet filteredSet;

	/**
	 * The constructor takes source, destination, directive file and excluded file in that order.
	 * Any exception from construction or processing is logged and not rethrown, so the build
	 * continues even when filtering fails.
	 */
	public void execute() throws BuildException {
		try {
			// set property values to ZipFileFilter class instance
			ZipFileFilter zff = new ZipFileFilter(srcZipFile, destZipFile,
					filterDirectiveFile, excludedFile);
			zff.process();

		} catch (Exception e) {
			AutoPDStandardLogger
					.getLogger(getProject())
					.log(
							"Exception thrown while removing sensitive inforamtion from the collection file",
							e, 6605, Project.MSG_ERR, this);
		}
	}

	public static void main(String[] args) {

	}

	public String getDestZipFile() {
		return destZipFile;
	}

	public void setDestZipFile(String destZipFile) {
		this.destZipFile = destZipFile;
	}

	public HashSet getFilteredSet() {
		return filteredSet;
	}

	/**
	 * Stores the caller's set itself, so later changes the caller makes are visible through
	 * getFilteredSet.
	 */
	public void setFilteredSet(HashSet filteredSet) {
		this.filteredSet = filteredSet;
	}

	/**
	 * @return the prefixTrimmed
	 */
	public String getPrefixTrimmed() {
		return prefixTrimmed;
	}

	/**
	 * @param prefixTrim the prefixTrimmed to set
	 */
	public void setPrefixTrimmed(String prefixTrim) {
		this.prefixTrimmed = prefixTrim;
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

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param prefix the prefix to set
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * @return the excludedFile
	 */
	public String getExcludedFile() {
		return excludedFile;
	}

	/**
	 * @param excludedFile the excludedFile to set
	 */
	public void setExcludedFile(String excludedFile) {
		this.excludedFile = excludedFile;
	}

	/**
	 * @return the filterDirectiveFile
	 */
	public String getFilterDirectiveFile() {
		return filterDirectiveFile;
	}

	/**
	 * @param filterDirectiveFile the filterDirectiveFile to set
	 */
	public void setFilterDirectiveFile(String filterDirectiveFile) {
		this.filterDirectiveFile = filterDirectiveFile;
	}

}
