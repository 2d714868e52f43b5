/*
 * Reads every LogRecPattern in an XML symptom file into PatternItem objects that hold
 * recommendation uuids, builds a uuid-to-text table from every Recommendation element, and then
 * checks log records against the patterns. processRecord creates a recommendationInfo element the
 * first time a pattern matches, looking up each uuid's text in recs. matchedPatternStrings keeps
 * that pattern across calls, so later matches return null and only rewrite the timestamp and
 * logRecord of the earlier element in the results document. That element is found only if the
 * caller added it there.
 */
package com.ibm.autopd.knowledge;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.RegExpUtils;
import com.ibm.autopd.utils.XMLUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.tools.ant.Project;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the log record patterns and recommendations (keyed by uuid) read from
 * a symptom file, and turns matching log records into recommendationInfo elements.
 * 
 */

public class AutoPDLTASymptomData {

	private static final String Copyright = 
		"(C) COPYRIGHT International Business Machines Corp., "+
		"2007. All Rights Reserved * Licensed Materials - Property of IBM " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Items follow the document order of their LogRecPattern elements; the first item whose
	 * pattern matches a record decides the result.
	 */
	private Vector patternItems;
	private Vector matchedPatternStrings;
	private PatternItem pi;
	/**
	 * Maps a Recommendation uuid attribute to its text; a uuid seen twice keeps the text of the
	 * last element read.
	 */
	private Hashtable recs;
	private String timeStampPattern;
	
	public AutoPDLTASymptomData(String timeStampPattern, String filename) {
		patternItems = new Vector();
		matchedPatternStrings = new Vector();
		recs = new Hashtable();
		this.timeStampPattern = timeStampPattern;
		File symptomFile = new File(filename);
		Document symptomDoc = XMLUtils.getDocumentFromFile(symptomFile);
		NodeList patternNodes = symptomDoc.getElementsByTagName("LogRecPattern");
		for (int i=0; i<patternNodes.getLength(); i++)
		{
			Element thisPattern = (Element)patternNodes.item(i);
			pi = new PatternItem();
			pi.setPattern(thisPattern.getFirstChild().getNodeValue());
			// Recommendations are taken from the descendants of the pattern's parent element, so
			// patterns sharing a parent share the same recommendations; only their uuids are
			// stored here.
			NodeList myRecNodes = ((Element)thisPattern.getParentNode()).getElementsByTagName("Recommendation");
			for (int j=0; j<myRecNodes.getLength(); j++) {
        		Element myRec = (Element)myRecNodes.item(j);
				pi.addRecommendation(myRec.getAttribute("uuid"));
        	}
			patternItems.add(pi);
		}
		NodeList recNodes = symptomDoc.getElementsByTagName("Recommendation");
		for (int i=0; i<recNodes.getLength(); i++)
		{
			Element thisRec = (Element)recNodes.item(i);
			// The text is the value of the first child node of each Recommendation.
			String recText = thisRec.getFirstChild().getNodeValue();
			recs.put(thisRec.getAttribute("uuid"), recText);
		}
		
		Enumeration recKeys = recs.keys();
		while (recKeys.hasMoreElements()) {
			String recKey = (String)recKeys.nextElement();
		}
	}
	
	public Element processRecord(String logRec, Document resultsDoc) 
	{
		Pattern pat;
		String patString;
		PatternMatcher matcher = RegExpUtils.getPatternMatcher();
		PatternMatcher matcher2 = RegExpUtils.getPatternMatcher();
		String tsPatString; 
		Pattern pat2;
		String ts = null;

		Iterator it = patternItems.iterator();
		while (it.hasNext()) {
			pi = (PatternItem)it.next();
			try {
				patString = pi.getPattern();
				pat = RegExpUtils.getPattern(patString);
				if (matcher.contains(logRec, pat)) {

					if (this.timeStampPattern != null) {
						// get the timestamp for the record
						tsPatString = "(" + timeStampPattern + ")";

						// The parentheses make group 1 the whole timestamp match, even when the
						// pattern has groups of its own.
						pat2 = RegExpUtils.getPattern(tsPatString);
						// A record without a timestamp keeps ts null.
						if (matcher2.contains(logRec, pat2)) {
							MatchResult mr = matcher2.getMatch();
							ts = mr.group(1);
						}
					}
					// if this pattern has matched before, just update the
					// existing recommendationInfo element
					if (matchedPatternStrings.contains(patString)) {
						// Every recommendationInfo in resultsDoc is checked, and each one whose
						// logRecord matches this pattern gets the newest record and timestamp.
						NodeList nl = resultsDoc.getElementsByTagName("recommendationInfo");
						if (nl != null && nl.getLength() > 0) {
							Element existingRi = null;
							// Locate the ones whose logRecord matches the pattern.
							for (int i=0; i<nl.getLength(); i++) {
								existingRi = (Element)nl.item(i);
								
								// if this is the relevant recommendationInfo element,
								// reset the timestamp and log record with the new data.
								if (matcher.contains(existingRi.getAttribute("logRecord"), pat)) {
									existingRi.setAttribute("timestamp", ts);
									existingRi.setAttribute("logRecord", logRec);
								}
							}
						}
						// A repeat match always returns null, whether or not any element was
						// updated.
						return null;
					} else
						matchedPatternStrings.add(patString);

					// Create a recommendationInfo element
					Element ri = resultsDoc.createElement("recommendationInfo");
					ri.setAttribute("logRecord", logRec);
					ri.setAttribute("timestamp", ts);
					Vector recList = pi.getRecommendationList();
					Iterator it2 = recList.iterator();
					while (it2.hasNext()) {
						String recUuid = (String)it2.next();
						// Each stored uuid is resolved to its text here, so the recommendation
						// children follow the document order of the item's Recommendation
						// elements.
						String recText = (String)recs.get(recUuid);
						Node recNode = resultsDoc.createTextNode(recText);
						Element recElt = resultsDoc.createElement("recommendation");
						recElt.appendChild(recNode);
						ri.appendChild(recElt);
					}
					return ri;
				} // if matcher.contains
			} // try
			catch (Exception e) {
				// An exception while handling one item is logged, and the next item is tried.
				AutoPDStandardLogger.getLogger(
				AutoPDConstants.getCurrentProject()).log(
						"Error processing log record",
						e,
						6221, Project.MSG_ERR, this);
			}
		} // while
		return null;
	} // processRecord
	
	

	/**
	 * Gets the patternItems.
	 * @return Returns a Vector
	 */
	public Vector getPatternItems() {
		// Returns the list held by this object itself, so changes made through it affect later
		// processRecord calls.
		return patternItems;
	}

	/**
	 * Get the recs.
	 * @return Returns a Hashtable
	 */
	public Hashtable getRecs() {
		// Returns the table itself, so changes made by the caller change the texts later
		// processRecord calls emit.
		return recs;
	}

	public static void main(String[] args) {
		// A sample timestamp pattern: a slash-separated date, a time with colon or dot separators
		// and up to three more digits, then one to four capital letters.
		String tsp = "([0-9]{1,2}/[0-9]{1,2}/[0-9]{1,2}" +
			"\\ [0-9]{1,2}[:.][0-9]{1,2}[:.][0-9]{1,2}:[0-9]{1,3}" +
			"\\ [A-Z]{1,4})";
		// Only builds the pattern and recommendation data from a sample file; no record is
		// processed.
		new AutoPDLTASymptomData(
				tsp,
				"c:\\temp\\lta\\output.xml");
	}
	
}
