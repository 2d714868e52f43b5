/*
 * Runs a pattern-based analysis over nested file sets as an Ant task, after first letting the
 * superclass run its own execute. It builds one InfoCollector_V2 from the task attributes and
 * marks it for fragment use. It then registers one FileSetInfo_V2 per nested file set and hands
 * the collector to an InfoCollectorThread_V2. A TimeOutHandler_V2 is given that thread and blocks
 * in waitingFor once the thread has started. Any exception, including a timeout value that is not
 * a number, is logged at error level and not rethrown, so the build carries on.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.anttasks.CreateAnalysisReportFragmen;
import com.ibm.autopd.anttasks.FileSetTask;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.extract.sharedelements.FileSetInfo_V2;
import com.ibm.autopd.extract.sharedelements.InfoCollectorThread_V2;
import com.ibm.autopd.extract.sharedelements.InfoCollector_V2;
import com.ibm.autopd.extract.sharedelements.TimeOutHandler_V2;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class AnalyzeFiles_V2 extends CreateAnalysisReportFragmen {

	private final static String Copyright = "(C) COPYRIGHT " + "Sample Software Ltd., 2004, 2005."
			+ " All Rights Reserved * Licensed Materials - Property of Sample Software "
			+ "US Government Users Restricted Rights - Use, duplication " + "or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Sample Software Ltd.";

	String problem;

	String patternFile;

	String productname;

	String productversion;

	String timeout;

	/**
	 * Holds the FileSetTask objects Ant adds through addAutopdfileset, in the order they appear;
	 * execute reads them by index.
	 */
	Vector filesets = new Vector();

	public void addAutopdfileset(FileSetTask fileset) {
		filesets.add(fileset);
	}

	public String getPatternFile() {
		return patternFile;
	}

	public void setPatternFile(String patternFile) {
		this.patternFile = patternFile;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductversion() {
		return productversion;
	}

	public void setProductversion(String productversion) {
		this.productversion = productversion;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	/**
	 * Copies the name, directory, latest-time filter setting and start and end times of one nested
	 * file set into a new FileSetInfo_V2, keyed by that class's property constants.
	 */
	FileSetInfo_V2 getFileSetInfo(FileSetTask fst) {
		FileSetInfo_V2 fsi = new FileSetInfo_V2();
		fsi.setFileSetName(fst.getFilesetName());
		fsi.setProperty(FileSetInfo_V2.FILESET_DIR, fst.getFilesetDir());
		fsi.setProperty(FileSetInfo_V2.FILTER_BY_LATEST_TIME, fst.getFilterByLatestTime());
		fsi.setProperty(FileSetInfo_V2.START_TIME, fst.getStartTime());
		fsi.setProperty(FileSetInfo_V2.END_TIME, fst.getEndTime());
		return fsi;
	}

	public void execute() throws BuildException {
		super.execute();
		try {
			AutoPDStandardLogger.getLogger(getProject()).log("AnalyzeFiles task has started.", 6607, Project.MSG_INFO, this);

			InfoCollector_V2 pic = new InfoCollector_V2(problem, patternFile, null, getFilename(), productname,
					productversion);
			pic.setFragmentTitle(getFragmentTitle());
			// The base directory comes from the project property bundle.basedir; if that property
			// is unset, Ant's getProperty returns null.
			pic.setBaseDir(getProject().getProperty("bundle.basedir")); //$NON-NLS-1$
			pic.setUseForFragment(true);
			pic.setProject(getProject());

			FileSetTask fst = null;
			FileSetInfo_V2 fsi = null;
			// Each file set is passed to the collector under its own file set name.
			for (int i = 0; i < filesets.size(); i++) {
				fst = (FileSetTask) filesets.elementAt(i);
				fsi = getFileSetInfo(fst);
				pic.setFileSetInfo(fsi.getFileSetName(), fsi);
			}

			InfoCollectorThread_V2 ict = new InfoCollectorThread_V2(this);
			ict.setInfoCollector(pic);

			TimeOutHandler_V2 toh = new TimeOutHandler_V2();
			toh.setDestroyTask(ict);

			// A null or empty timeout becomes 0; otherwise it is parsed as a long, so "300" gives
			// 300L, while "5m" throws NumberFormatException and ends up in the catch below.
			if (timeout != null && (!"".equals(timeout))) {
				long lTimeout = Long.parseLong(timeout);
				toh.setTimeout(lTimeout);
			} else {
				toh.setTimeout(0);
			}

			// The thread is started before waitingFor so the handler has running work to wait on;
			// execute returns only after waitingFor returns.
			ict.start();
			toh.waitingFor();

			AutoPDStandardLogger.getLogger(getProject()).log(
					"The AnalyzeFiles task has completed at "
							+ pic.getCurrentTimeStamp() + ".", 6608, Project.MSG_INFO, this);
		} catch (Exception e) {
			// Errors are logged with code 6609 and swallowed, so a failed analysis does not fail
			// the Ant build.
			AutoPDStandardLogger.getLogger(getProject()).log(
					"Exception thrown while performing analysis by AnalyzeFiles task.", e, 6609, Project.MSG_ERR,
					this);
		}
	}
}
