/*
 * Carries one fileset's name and a loose table of settings keyed by the constants below, so a
 * setting needs no field of its own. Values are stored as plain Objects, so a reader casts to
 * whatever type the writer stored.
 */
package com.ibm.autopd.extract.sharedelements;

import java.util.HashMap;

/**
 * Where the files of one fileset of the pattern file are found on this system and which of them
 * are analyzed: the fileset name (the name of a fileset of the pattern file) and its properties
 * (directory, time range, latest-file filter), each held under one of the keys below. A property
 * that was not given reads as null.
 */
public class FileSetInfo_V2 {

	/** The directory of the files, or a single file. */
	public static final String FILESET_DIR = "filesetDir";

	/** "true" keeps only the newest of the selected files. */
	public static final String FILTER_BY_LATEST_TIME = "filterByLatestTime";

	/** The start of the time range, in the form of TimeUtils.DEFAULT_TIME_PATTERN. */
	public static final String START_TIME = "startTime";

	/** The end of the time range, in the form of TimeUtils.DEFAULT_TIME_PATTERN. */
	public static final String END_TIME = "endTime";

	String fileSetName;
	/**
	 * Keyed by the constants above; a second setProperty with the same key replaces the earlier
	 * value.
	 */
	HashMap properties = new HashMap();

	public String getFileSetName() {
		return fileSetName;
	}

	public void setFileSetName(String fileSetName) {
		this.fileSetName = fileSetName;
	}

	/**
	 * @return the value set under the key, or null.
	 */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}
}
