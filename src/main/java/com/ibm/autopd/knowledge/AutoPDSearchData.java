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
 * Turns log records that match an indicator pattern into searchUrlInfo elements. Each distinct
 * search string produces one element, and later records with that string update its counters.
 */
public class AutoPDSearchData
{
	private static final String Copyright = 
			"(C) COPYRIGHT International Business Machines Corp., " +
			"2007. All Rights Reserved * Licensed Materials - Property of IBM " +
			"US Government Users Restricted Rights - Use, duplication or disclosure " +
			"restricted by GSA ADP Schedule Contract with IBM Corp.";

	// Regular expression pattern for the timestamp of each log
	// record.
	private String timeStampPattern;

	// Regular expression pattern whose first group is the search string.
	// The search string is used in the creation of one or more search URLs
	private String searchStringPattern;

	// Regular expression pattern for finding an indicator that a log
	// record is a candidate to be used as the basis for one or more search URLs
	private String indicatorPattern;

	// The list of one or more search URL specifications to be used to create
	// a list of search URLs. The search URLs are included in a searchUrlInfo
	// element.
	private Vector searchUrlSpecs;

	// A list of all search strings found in log records - a search string
	// is eligible for processing if it appears in a log record that matches
	// the indicator pattern. The elements of this list must be unique.
	private Vector matchedSearchStrings;

	private SearchUrlSpec sus;

	public AutoPDSearchData(String timeStampPattern, String searchStringPattern, String indicatorPattern,
			String processingInfoFile)
	{
		// Create the list of URL specifications and the list of matched search strings
		searchUrlSpecs = new Vector();
		matchedSearchStrings = new Vector();
		this.timeStampPattern = timeStampPattern;
		this.searchStringPattern = searchStringPattern;
		this.indicatorPattern = indicatorPattern;

		File specsFile = new File(processingInfoFile);
		Document specsDoc = XMLUtils.getDocumentFromFile(specsFile);

		// Get the search URL specification elements from the processing info document.
		NodeList specNodes = specsDoc.getElementsByTagName("searchUrlSpecification");

		// For each search URL specification, create a SearchUrlSpec object to
		// contain the search URL specification data.
		for (int i = 0; i < specNodes.getLength(); i++)
		{
			Element thisSpec = (Element) specNodes.item(i);

			sus = new SearchUrlSpec();

			sus.setHostName(thisSpec.getAttribute("hostName"));
			sus.setHostPage(thisSpec.getAttribute("hostPage"));
			sus.setPresentationString(thisSpec.getAttribute("presentationString"));

			NodeList children = thisSpec.getChildNodes();

			for (int j = 0; j < children.getLength(); j++)
			{
				if (children.item(j).getNodeType() == Node.ELEMENT_NODE)
				{
					Element thisChild = (Element) children.item(j);

					// Only direct trailingTerm children are read; other child elements are
					// ignored.
					if ("trailingTerm".equals(thisChild.getTagName()))
					{
						sus.addTrailingTerm(thisChild.getAttribute("termType"), thisChild.getAttribute("termValue"));
					}
				}
			}

			searchUrlSpecs.add(sus);
		}
	}

	/**
	 * This method returns one element that contains the information needed to create a search URL,
	 * along with additional data including timestamp information for the record involved in its
	 * creation. The search data will require further processing before it is placed in the
	 * appropriate file.
	 * 
	 * @param logRec
	 * @param resultsDoc
	 * @return a new searchUrlInfo element, or null if the record yields no new search string
	 */
	public Element processRecord(String logRec, Document resultsDoc)
	{
		String searchString;
		String ts = null;

		PatternMatcher matcher = RegExpUtils.getPatternMatcher();
		PatternMatcher matcher2 = RegExpUtils.getPatternMatcher();
		PatternMatcher matcher3 = RegExpUtils.getPatternMatcher();

		Pattern indPat;
		Pattern tsPat;
		Pattern ssPat;

		try
		{
			// All three patterns are compiled again on every call, and the indicator decides
			// whether the record is considered at all.
			indPat = RegExpUtils.getPattern(indicatorPattern);

			if (matcher.contains(logRec, indPat))
			{
				// if pattern is not null, then run it on the record
				if (timeStampPattern != null)
				{
					// get the timestamp for the record
					tsPat = RegExpUtils.getPattern(timeStampPattern);
					// A record without a timestamp keeps ts null.
					if (matcher2.contains(logRec, tsPat))
					{
						MatchResult mr2 = matcher2.getMatch();
						ts = mr2.group(1);
					}
				}

				ssPat = RegExpUtils.getPattern(searchStringPattern);
				matcher3.contains(logRec, ssPat);
				MatchResult mr3 = matcher3.getMatch();

				searchString = mr3.group(1);

				// if searchString is null, do nothing
				if (searchString != null)
				{
					// if this search string has been used before, then just change timestamp
					// and insert bookkeeping items in the original SearchUrlInfo element
					// that contains the search string
					if (matchedSearchStrings.contains(searchString))
					{
						NodeList nl = resultsDoc.getElementsByTagName("searchUrlInfo");
						Integer reps = null;
						Integer newReps = null;
						if (nl != null && nl.getLength() > 0)
						{
							Element existingSui = null;
							// Locate the one with the matching searchKey attribute.
							for (int i = 0; i < nl.getLength(); i++)
							{
								existingSui = (Element) nl.item(i);
								//if searchString equals existingSui.getAttribute("searchKey"),
								//update some of that element's attributes (last timestamp,
								//number of repetitions, log record).
								if (existingSui.getAttribute("searchKey").equals(searchString))
								{
									existingSui.setAttribute("lastTimestamp", ts);
									// A repetitions value of "3" becomes "4". A non-numeric value
									// throws NumberFormatException, which the catch below logs.
									reps = new Integer(existingSui.getAttribute("repetitions"));
									newReps = new Integer(reps.intValue() + 1);
									existingSui.setAttribute("repetitions", newReps.toString());
									existingSui.setAttribute("logRecord", logRec);
								}
							}
						}
						// Repeats return null, so the caller receives an element only for the
						// first occurrence of each search string.
						return null;
					}
					else
					{
						// This is the first time this searchString has been used. 
						// Add the search string to the list of those that 
						// have already been used.
						matchedSearchStrings.add(searchString);
					}
					
					// searchUrlInfo element provides a place for any search URL.
					Element sui = resultsDoc.createElement("searchUrlInfo");
					
					// Create an element to store the URL string that is produced from
					// each search URL specification, using data from the log record.
					Iterator it = searchUrlSpecs.iterator();
					// One url child is created per specification, in the order the specifications
					// appear in the processing info file.
					while (it.hasNext())
					{
						Element surlChild;
						sus = (SearchUrlSpec)it.next();
						
						SearchUrl surl = new SearchUrl(sus, searchString);
						surlChild = resultsDoc.createElement("url");
						surlChild.setAttribute("urlString", surl.getUrl());
						surlChild.setAttribute("presentationString", surl.getPresentationString());
						sui.appendChild(surlChild);
					}
					sui.setAttribute("searchKey", searchString);
					sui.setAttribute("logRecord", logRec);
					// firstTimestamp is set only here. Repeats change lastTimestamp, so the first
					// occurrence's time is kept.
					sui.setAttribute("firstTimestamp", ts);
					sui.setAttribute("repetitions", "1");
					return sui;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including a bad pattern or a missing match group, is logged, and the
			// record yields null.
			AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log(
					"Error processing log record",
					e,
					6221, Project.MSG_ERR, this);
		}
		return null;
	} // processRecord
}
