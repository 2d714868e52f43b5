/*
 * Reads the five attributes of one additionalProcessing element once, in the constructor, and
 * returns them unchanged; it does no matching itself. The static getAttribute helper, which
 * DelimiterInfo_V2 also uses, turns an absent attribute into null so that callers can tell "not
 * given" from "given empty".
 */
package com.ibm.autopd.extract.sharedelements;

import org.w3c.dom.Element;

/**
 * One &lt;additionalProcessing&gt; of a fileset: besides the table, each log record of the files
 * is handed to a processor of this type, which writes its results to a file named after the type
 * in the directory ${analysis.file.directory}.
 * <ul>
 * <li>type="search": records that match indicatorPattern give a search URL for each
 * searchUrlSpecification of the file; group 1 of searchStringPattern is the search string.</li>
 * <li>type="ltasymptom": records that match a LogRecPattern of the LTA symptom-data file get its
 * recommendations.</li>
 * <li>type="adhocsymptom": the same with the SymptomsForLog of the fileset's name in an ad-hoc
 * symptom file.</li>
 * </ul>
 * Group 1 of timeStampPattern, when given, is the record's time stamp.
 */
public class AdditionalProcessingInfo_V2 {

	/**
	 * Compared against the type attribute as written; nothing here folds case.
	 */
	public static final String SEARCH_TYPE = "search";
	public static final String LTA_SYMPTOM_TYPE = "ltasymptom";
	public static final String AD_HOC_SYMPTOM_TYPE = "adhocsymptom";

	String type;
	String file;
	String timeStampPattern;
	String searchStringPattern;
	String indicatorPattern;

	/**
	 * An attribute that is not given reads as null.
	 */
	public AdditionalProcessingInfo_V2(Element elm) {
		type = getAttribute(elm, "type");
		file = getAttribute(elm, "file");
		timeStampPattern = getAttribute(elm, "timeStampPattern");
		searchStringPattern = getAttribute(elm, "searchStringPattern");
		indicatorPattern = getAttribute(elm, "indicatorPattern");
	}

	static String getAttribute(Element elm, String name) {
		// DOM getAttribute returns "" for a missing attribute, so hasAttribute is checked first.
		// type="" stays "", while a missing type becomes null.
		return elm.hasAttribute(name) ? elm.getAttribute(name) : null;
	}

	public String getType() {
		return type;
	}

	/**
	 * @return the file the processor reads: the search URL specifications or the symptoms.
	 */
	public String getFile() {
		return file;
	}

	public String getTimeStampPattern() {
		return timeStampPattern;
	}

	public String getSearchStringPattern() {
		return searchStringPattern;
	}

	public String getIndicatorPattern() {
		return indicatorPattern;
	}
}
