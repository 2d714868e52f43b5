/*
 * Reads the symptoms for one named log from an XML symptom file into a list of PatternItem
 * objects, each holding one log record pattern and its recommendation texts, then checks log
 * records against them one at a time. processRecord returns a new recommendationInfo element the
 * first time a pattern matches. matchedPatternStrings remembers that pattern across calls, so
 * later matches return null and instead rewrite the timestamp and logRecord of the element already
 * in the results document. Those updates find that element only if the caller has added the
 * earlier returned element to the document.
 */
package com.ibm.autopd.knowledge;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.RegExpUtils;
import com.ibm.autopd.utils.XMLUtils;

import java.io.File;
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
 * Holds the log record patterns and recommendations read from a symptom file
 * for one log, and turns matching log records into recommendationInfo elements.
 * 
 */

public class AutoPDAdHocSymptomData {

	private static final String Copyright = 
		"(C) COPYRIGHT International Business Machines Corp., "+
		"2007. All Rights Reserved * Licensed Materials - Property of IBM " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.";

	private String timeStampPattern;
	private String logFileShortName;
	/**
	 * One PatternItem per element child of the chosen SymptomsForLog, in document order;
	 * processRecord tests them in this order and stops at the first match.
	 */
	private Vector patternItems;
	/**
	 * Scratch reference that the constructor and processRecord each reassign before use.
	 */
	private PatternItem pi;
	/**
	 * Pattern strings that have already produced a recommendationInfo element; they are compared
	 * with equals, so two items with the same pattern text count as one.
	 */
	private Vector matchedPatternStrings;
	
	public AutoPDAdHocSymptomData(String timeStampPattern, String filename, String logFileShortName) {
		patternItems = new Vector();
		matchedPatternStrings = new Vector();
		this.timeStampPattern = timeStampPattern;
		this.logFileShortName = logFileShortName;
		File symptomFile = new File(filename);
		Document symptomDoc = XMLUtils.getDocumentFromFile(symptomFile);
		NodeList logNodes = symptomDoc.getElementsByTagName("SymptomsForLog");
		Element logNode = null;
		for (int i=0; i<logNodes.getLength(); i++) {
			logNode = (Element)logNodes.item(i);
			if (logNode.getAttribute("log").equals(logFileShortName))
				break;
			// Clearing on a mismatch leaves logNode null when no SymptomsForLog has a matching log
			// attribute, so no items are loaded rather than the last element's.
			logNode = null;
		}
		if (logNode != null)
		{
			NodeList symptomNodes = logNode.getChildNodes();
		
			for (int i=0; i<symptomNodes.getLength(); i++)
			{
				if (symptomNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				{
					Element thisSymptom = (Element) symptomNodes.item(i);
					pi = new PatternItem();
					// getElementsByTagName searches all descendants; the pattern is kept only when
					// exactly one LogRecPattern is found, otherwise the item gets a null pattern.
					NodeList myPatNodes = thisSymptom.getElementsByTagName("LogRecPattern");
					if (myPatNodes.getLength()==1)
						pi.setPattern(myPatNodes.item(0).getFirstChild().getNodeValue());
					else
						pi.setPattern(null);
					NodeList myRecNodes = thisSymptom.getElementsByTagName("Recommendation");
					for (int j=0; j<myRecNodes.getLength(); j++) {
						Element myRec = (Element)myRecNodes.item(j);
						// Only the value of the first child node is taken as the recommendation
						// text.
						pi.addRecommendation(myRec.getFirstChild().getNodeValue());
					}
					patternItems.add(pi);
				}
			} // for
		} // if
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
				// contains looks for the pattern anywhere in the record, not only as a full match.
				if (matcher.contains(logRec, pat)) {

					if (timeStampPattern != null) {
						// get the timestamp for the record
						tsPatString = "(" + timeStampPattern + ")";

						// The wrapping parentheses make group 1 the whole timestamp match; for
						// example, [0-9]+:[0-9]+ becomes ([0-9]+:[0-9]+), and on the record "at
						// 12:30 failed" group 1 is "12:30".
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
						// The search covers every recommendationInfo in resultsDoc, so each
						// element whose stored logRecord also matches this pattern is rewritten
						// with the newest record and timestamp.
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
						// A repeat match yields no new element, even when nothing in resultsDoc
						// was updated.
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
						String recText = (String)it2.next();
						Node recNode = resultsDoc.createTextNode(recText);
						Element recElt = resultsDoc.createElement("recommendation");
						recElt.appendChild(recNode);
						ri.appendChild(recElt);
					}
					// Returning here means one record produces at most one element, from the first
					// matching item.
					return ri;
				} // if matcher.contains
			} // try
			catch (Exception e) {
				// A failure on one item is logged, and the loop goes on with the next item.
				AutoPDStandardLogger.getLogger(
				AutoPDConstants.getCurrentProject()).log(
						"Error processing log record",
						e,
						6221, Project.MSG_ERR, this);
			}
		} // while
		// Reached when no item matched or every matching attempt threw.
		return null;
	} // processRecord
	
	
}
