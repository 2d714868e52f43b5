/*
 * Collects one log file's matches into per-format lists keyed by FormatInfo_V2. Key equality
 * compares the two names, so a key built fresh on each call finds the list an earlier call made.
 * The insertion-ordered map keeps formats in the order of their first match, and each list keeps
 * its records in the order addContent got them. Readers walk getFormats and fetch each list with
 * getContent.
 */
package com.ibm.autopd.extract.sharedelements;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;

/**
 * What the analysis found in one log file: the matched records, kept per format (output and
 * format name) in the order they were found.
 */
public class FileAnalysisOutput_V2 {

	String filename;
	/**
	 * Keys are FormatInfo_V2 and values are LinkedLists of MatchedInfo_V2, so iteration follows
	 * first insertion.
	 */
	LinkedHashMap contents = new LinkedHashMap();

	/**
	 * Adds one matched record to the table of the given output and format.
	 */
	public void addContent(String outputName, String format, MatchedInfo_V2 mi) {
		// A new key on every call is enough, because FormatInfo_V2 equality compares names, not
		// identity.
		FormatInfo_V2 fi = new FormatInfo_V2(outputName, format);
		LinkedList list = (LinkedList) contents.get(fi);
		if (list == null) {
			list = new LinkedList();
			contents.put(fi, list);
		}
		// The record is stamped with its format here, so a record added under two formats keeps
		// the name of the last one.
		mi.setFormat(format);
		list.add(mi);
	}

	/**
	 * @return the formats (FormatInfo_V2) that hold records, in the order they were first used.
	 */
	public Set getFormats() {
		// This is the map's live key view, so formats added later appear in it, and removing a key
		// drops that format's records.
		return contents.keySet();
	}

	/**
	 * @return the records (MatchedInfo_V2) of the format, or null when it holds none.
	 */
	public LinkedList getContent(FormatInfo_V2 fi) {
		return (LinkedList) contents.get(fi);
	}

	/**
	 * @return true when no record was matched.
	 */
	public boolean isEmpty() {
		return contents.isEmpty();
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
