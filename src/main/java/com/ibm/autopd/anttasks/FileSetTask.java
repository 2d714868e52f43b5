/*
 * Plain holder for the attributes of one nested fileset element. Every value stays the raw string
 * from the build file, including the filter flag and both time bounds, and parsing is left to the
 * task that reads it. Attributes that are not given read as null.
 */
package com.ibm.autopd.anttasks;

import org.apache.tools.ant.Task;

/**
 * The nested &lt;autopdfileset&gt; of AnalyzeFiles_V2: where the files of a fileset of the
 * pattern file are (filesetdir, a directory or one file) and which of them are analyzed
 * (starttime and endtime in the form 2005.04.01-11.50.24.951EDT, filterbylatesttime="true" for
 * the newest file only).
 */
public class FileSetTask extends Task {

	String filesetName;
	String filesetDir;
	/**
	 * Kept as a string; the class comment describes only the text "true" as selecting the newest
	 * file.
	 */
	String filterByLatestTime;
	String startTime;
	String endTime;

	/**
	 * @return the name of the pattern file's fileset.
	 */
	public String getFilesetName() {
		return filesetName;
	}

	public void setFilesetName(String filesetName) {
		this.filesetName = filesetName;
	}

	public String getFilesetDir() {
		return filesetDir;
	}

	public void setFilesetDir(String filesetDir) {
		this.filesetDir = filesetDir;
	}

	public String getFilterByLatestTime() {
		return filterByLatestTime;
	}

	public void setFilterByLatestTime(String filterByLatestTime) {
		this.filterByLatestTime = filterByLatestTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
