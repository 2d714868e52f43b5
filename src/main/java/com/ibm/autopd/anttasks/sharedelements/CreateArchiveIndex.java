package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.index.sharedelements.ZipFileProcessor;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/*
 *  Task used to create the archive index file.
 *
 */
public class CreateArchiveIndex extends Task {
	/**
	 * The three attributes are passed unchanged to ZipFileProcessor. A missing attribute reaches
	 * it as null.
	 */
	String srcZipFile;
	String archiveIndexInstructionsFile;
	String archiveIndexFilename;
	/**
	 * Creates the index file for the indicated archive.
	 * 
	 * 
	 * @throws org.apache.tools.ant.BuildException BuildException
	 */
	public void execute() throws BuildException {

		// Every exception is logged and swallowed, so a failed index never fails the build. The
		// only sign of failure is the log entry.
		try {
			ZipFileProcessor zfie = new ZipFileProcessor(
					srcZipFile,
					archiveIndexInstructionsFile,
					archiveIndexFilename);

			zfie.process();
		} catch (Exception e) {
            AutoPDStandardLogger.getLogger(getProject()).log("Exception thrown while creating archive index", e, 6625, Project.MSG_ERR, this);		
		}
	}

	/**
	 * @return Returns the archiveIndexFilename.
	 */
	public String getArchiveIndexFilename() {
		return archiveIndexFilename;
	}
	/**
	 * @param archiveIndexFilename The archiveIndexFilename to set.
	 */
	public void setArchiveIndexFilename(String archiveIndexFilename) {
		this.archiveIndexFilename = archiveIndexFilename;
	}
	/**
	 * @return Returns the archiveIndexInstructionsFile.
	 */
	public String getArchiveIndexInstructionsFile() {
		return archiveIndexInstructionsFile;
	}
	/**
	 * @param archiveIndexInstructionsFile The archiveIndexInstructionsFile to set.
	 */
	public void setArchiveIndexInstructionsFile(String archiveIndexInstructionsFile) {
		this.archiveIndexInstructionsFile = archiveIndexInstructionsFile;
	}
	/**
	 * @return Returns the srcZipFile.
	 */
	public String getSrcZipFile() {
		return srcZipFile;
	}

	/**
	 * @param srcZipFile The srcZipFile to set.
	 */
	public void setSrcZipFile(String srcZipFile) {
		this.srcZipFile = srcZipFile;
	}
	
	public static void main(String[] args) {
		
		
	}
}
