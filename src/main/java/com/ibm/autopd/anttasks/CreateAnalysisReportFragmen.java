/*
 * Base Ant task for analysis report fragments: execute makes the running project the shared
 * current project, fixes one time stamp for every fragment task on its first run, and creates the
 * directory that will hold the fragment file. Tasks built on it read the filename and
 * fragmentTitle that Ant sets from the build file's attributes.
 */
package com.ibm.autopd.anttasks;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.utils.TimeUtils;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * The base of the Ant tasks that write a fragment of the analysis report: the fragment file
 * (filename) and its title (fragmenttitle). AssembleAnalysisReport_V2 takes every file of
 * ${analysis.fragment.directory} whose name starts with "fragment" into the report: inline when
 * the name ends with "_inline.html", else as a link to a copy.
 * <p>
 * The tasks of one run share one time stamp (getTimestamp), taken when the first of them runs in
 * the ${timepattern} form; the report names the page of referenced log records after it.
 */
public class CreateAnalysisReportFragmen extends Task {

	/**
	 * Static, so the value is shared by all instances. It is set once and never reset here, so a
	 * later run in the same JVM keeps the first run's stamp.
	 */
	static String timestamp;

	String filename;
	String fragmentTitle;

	/**
	 * Makes this build the current project of the analysis code, takes the shared time stamp when
	 * there is none yet and creates the fragment's directory.
	 */
	public void execute() throws BuildException {
		AutoPDConstants.setCurrentProject(getProject());
		if (timestamp == null) {
			// When timepattern is undefined, getProperty returns null and that null is passed on
			// to TimeUtils.
			timestamp = TimeUtils.getCurrentTime(getProject().getProperty("timepattern"));
		}
		if (filename != null) {
			// getAbsoluteFile resolves a relative name against the working directory, so a bare
			// name such as report.html still has a parent. The parent is null only for a
			// filesystem root.
			File parent = new File(filename).getAbsoluteFile().getParentFile();
			if (parent != null) {
				// The result of mkdirs is ignored, so a directory that already exists is not an
				// error.
				parent.mkdirs();
			}
		}
	}

	/**
	 * @return the time stamp shared by the analysis tasks of this run, or null before any ran.
	 */
	public static String getTimestamp() {
		return timestamp;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFragmentTitle() {
		return fragmentTitle;
	}

	public void setFragmentTitle(String fragmentTitle) {
		this.fragmentTitle = fragmentTitle;
	}
}
