package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDStandardLogger;

import java.io.File;
import java.util.Arrays;
import java.util.Stack;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class AutoPDFileFilter extends Task {
	private static final String Copyright = "(C) COPYRIGHT " + "Sample Software Ltd., 2007."
			+ " All Rights Reserved * Licensed Materials - Property of Sample Software "
			+ "US Government Users Restricted Rights - Use, duplication " + "or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Sample Software Ltd.";

	private Vector filesets = new Vector();

	private String includeOutput;

	private String excludeOutput;

	private String dir;

	/**
	 * 0 tests canRead; any other value tests canWrite.
	 */
	private int level = 0;

	private static final int READ_LEVEL = 0;

	private static final int WRITE_LEVEL = 1;

	public void execute() throws BuildException {
		StringBuffer includedFiles = new StringBuffer(0);
		StringBuffer excludedFiles = new StringBuffer(0);

		File myDir = new File(dir);
		String prefix = myDir.getAbsolutePath();
		// The extra 1 skips the separator: dir "/data" gives a prefix length of 5, so length is 6
		// and "/data/logs/a.txt" becomes "logs/a.txt".
		int length = prefix.length() + 1;

		File[] myFiles = myDir.listFiles();
		Stack myStack = new Stack();
		myStack.addAll(Arrays.asList(myFiles));
		// A stack gives depth-first order, so entries come out in pop order, not in the order of
		// the directory listing.
		while (!myStack.empty()) {
			File curr = (File) myStack.pop();
			boolean addFile = false;
			if (level == READ_LEVEL) {
				addFile = curr.canRead();
			} else {
				addFile = curr.canWrite();
			}
			// if files matched
			if (addFile) {
				// Each entry gets a leading comma; the first comma is dropped with substring(1)
				// when the property is set.
				includedFiles.append(",");
				includedFiles.append(curr.getAbsolutePath().substring(length));
				// An included directory is listed itself, and then its children are pushed to be
				// tested.
				if (curr.isDirectory()) {
					myStack.addAll(Arrays.asList(curr.listFiles()));
				}
			}
			if (!addFile) {
				// if file does not match - excluded
				excludedFiles.append(",");
				if (curr.isDirectory()) {
					excludedFiles.append(curr.getAbsolutePath().substring(length) + "/**/*");
				} else {
					excludedFiles.append(curr.getAbsolutePath().substring(length));
				}
			}
		}
		// A property is set only when it has a name and at least one entry was found; otherwise it
		// is left as it was.
		if (includeOutput != null && includedFiles.length() > 0) {
			getProject().setProperty(includeOutput, includedFiles.substring(1));
			AutoPDStandardLogger.getLogger(getProject()).log(
					"includeOutput: " + includedFiles.substring(1), 5042,
					Project.MSG_DEBUG, this);
		}
		if (excludeOutput != null && excludedFiles.length() > 0) {
			getProject().setProperty(excludeOutput, excludedFiles.substring(1));
			AutoPDStandardLogger.getLogger(getProject()).log(
					"excludeOutput: " + excludedFiles.substring(1), 5042,
					Project.MSG_DEBUG, this);
		}

	}

	public void addFileset(FileSet fileset) {
		filesets.add(fileset);
	}

	public String getExcludeOutput() {
		return excludeOutput;
	}

	/**
	 * @ant.not-required
	 */
	public void setExcludeOutput(String excludeOutput) {
		this.excludeOutput = excludeOutput;
	}

	public String getIncludeOutput() {
		return includeOutput;
	}

	/**
	 * @ant.not-required
	 */
	public void setIncludeOutput(String includeOutput) {
		this.includeOutput = includeOutput;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * @ant.not-required
	 * @ant.type 0 for read; 1 for write
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

}
