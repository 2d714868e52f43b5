/*
 * Parses one delimiter element eagerly, in the constructor, into its start and end expressions, a
 * time stamp definition and an ordered list of patterns; the getters return these unchanged.
 */
package com.ibm.autopd.extract.sharedelements;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One &lt;delimiter&gt; of a fileset of text logs. A line that matches startDelimiter begins a
 * record; the record runs to the next start, or up to and including a line that matches the
 * optional endDelimiter. Each record is matched against the &lt;pattern&gt; children in order.
 * With timeRangeApplies="true" only records whose time stamp (the &lt;timestampInfo&gt; group of
 * the start line) lies in the fileset's time range are kept.
 */
public class DelimiterInfo_V2 {

	String startDelimiter;
	String endDelimiter;
	String timeRangeApplies;
	TimestampInfo_V2 timestampInfo;
	Vector patterns = new Vector();

	public DelimiterInfo_V2(Element elm) {
		// Read with plain getAttribute, so a missing startDelimiter gives "" rather than null,
		// unlike endDelimiter.
		startDelimiter = elm.getAttribute("startDelimiter");
		endDelimiter = AdditionalProcessingInfo_V2.getAttribute(elm, "endDelimiter");
		// Also read with plain getAttribute, so a missing attribute reads as "".
		timeRangeApplies = elm.getAttribute("timeRangeApplies");
		// getElementsByTagName searches all descendants, not only children, so a timestampInfo
		// nested deeper is found too. Only the first in document order is used.
		NodeList nl = elm.getElementsByTagName("timestampInfo");
		// With no timestampInfo the object is still built, from null, so getTimestampInfo never
		// returns null.
		timestampInfo = new TimestampInfo_V2(nl.getLength() > 0 ? (Element) nl.item(0) : null);
		// This again finds every descendant pattern element, in document order.
		nl = elm.getElementsByTagName("pattern");
		for (int i = 0; i < nl.getLength(); i++) {
			patterns.add(new PatternInfo_V2((Element) nl.item(i)));
		}
	}

	public String getStartDelimiter() {
		return startDelimiter;
	}

	/**
	 * @return the end delimiter, or null when none is given.
	 */
	public String getEndDelimiter() {
		return endDelimiter;
	}

	public String getTimeRangeApplies() {
		return timeRangeApplies;
	}

	public TimestampInfo_V2 getTimestampInfo() {
		return timestampInfo;
	}

	/**
	 * @return the patterns (PatternInfo_V2) in document order.
	 */
	public Vector getPatterns() {
		return patterns;
	}
}
