/*
 * Builds one XML results document per log file and fills it one record at a time. The constructor
 * picks one of three knowledge handlers by processing type, compared without regard to case. It
 * also creates a resultsList root that holds a single resultsForLog element carrying the log file
 * name. Each call to processLogRecord passes the record text and the shared document to that
 * handler and appends any element it returns. writeResultsDoc is called after the records; it
 * scans the finished document and writes it to the analysis directory only when result elements
 * are present.
 */
package com.ibm.autopd.extract.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.knowledge.AutoPDAdHocSymptomData;
import com.ibm.autopd.knowledge.AutoPDLTASymptomData;
import com.ibm.autopd.knowledge.AutoPDSearchData;
import com.ibm.autopd.utils.TimeUtils;
import com.ibm.autopd.utils.XMLUtils;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.Project;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Collects the search, LTA symptom or ad hoc symptom results of individual log records
 * into an XML results document and writes that document out.
 **/

public class LogRecProcessor_V2 {
	private static final String Copyright = "(C) COPYRIGHT Sample Vendor Inc., 2007." + 
    " All Rights Reserved * Licensed Materials - Property of Sample Vendor US Government" +
    " Users Restricted Rights - Use, duplication or disclosure restricted by" +
    " GSA ADP Schedule Contract with Sample Vendor Inc.";
	
	/**
	 * Inputs are kept as given; the constructor also passes the patterns to the handler it builds,
	 * and searchStringPat and indicatorPat go only to the search handler.
	 */
	private String timeStampPat;
	private String processingType;
	private String searchStringPat;
	private String indicatorPat;
	private String logFileName;
	private String logFileShortName;

	/**
	 * The constructor creates these once and every later call shares them; each new result element
	 * is built from resultsDoc and hung under resultsForLog.
	 */
	private Document resultsDoc;
	private Element root;
	private Element resultsForLog;
	/**
	 * Holds only the element returned for the latest record and is overwritten on each call.
	 */
	private Element logRecResult = null;
	
	/**
	 * Set by the constructor from the processing type, then written onto the root as its default
	 * namespace and schema location.
	 */
	private String namespace = null;
	private String schemaLocation = null;

	/**
	 * The constructor creates the handler whose type constant matches processingType, and
	 * processLogRecord calls that same handler; the others stay null.
	 */
	private AutoPDSearchData searchData = null;
	private AutoPDLTASymptomData ltaSymptomData = null;
	private AutoPDAdHocSymptomData adHocSymptomData = null;
	
	private int logRecCount = 1;

	/**
	 * <code>LogRecProcessor_V2</code> constructor.
	 **/
	public LogRecProcessor_V2(String timeStampPat, String processingType, String searchStringPat,
			String indicatorPat,
			String processingInfoFile,
			String logFileName, String logFileShortName) {
		super();
		
		this.timeStampPat = timeStampPat;
		this.processingType = processingType;
		this.searchStringPat = searchStringPat;
		this.indicatorPat = indicatorPat;
		this.logFileName = logFileName;
		this.logFileShortName = logFileShortName;

		
		
		// These are three independent ifs, not else-ifs. Search results get one namespace and
		// schema, and both symptom types share another.
		if (processingType.equalsIgnoreCase(AdditionalProcessingInfo_V2.SEARCH_TYPE)) {
			searchData = new AutoPDSearchData(timeStampPat, searchStringPat, indicatorPat, processingInfoFile);
			namespace = "http://www.vendor.example/autopd/SearchUrlsList";
			schemaLocation = "http://www.vendor.example/autopd/SearchUrlsList SearchUrlsList.xsd";
		} 
		
		if (processingType.equalsIgnoreCase(AdditionalProcessingInfo_V2.LTA_SYMPTOM_TYPE)) {
			ltaSymptomData = new AutoPDLTASymptomData(timeStampPat, processingInfoFile);
			namespace = "http://www.vendor.example/autopd/RecommendationList";
			schemaLocation = "http://www.vendor.example/autopd/RecommendationList RecommendationList.xsd";
		}
		
		if (processingType.equalsIgnoreCase(AdditionalProcessingInfo_V2.AD_HOC_SYMPTOM_TYPE)) {
			adHocSymptomData = new AutoPDAdHocSymptomData(timeStampPat, processingInfoFile, logFileShortName);
			namespace = "http://www.vendor.example/autopd/RecommendationList";
			schemaLocation = "http://www.vendor.example/autopd/RecommendationList RecommendationList.xsd";
		}
		

		  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		  DocumentBuilder builder = null;
		  factory.setValidating(false); 
		  factory.setNamespaceAware(true); 
		
		  try {
			  builder = factory.newDocumentBuilder();
			  resultsDoc = builder.newDocument();
			  
			  root = resultsDoc.createElement("resultsList");
			  // The namespace declarations are set as plain attributes, so they appear on the root
			  // element when the document is written.
			  root.setAttribute("xmlns", namespace);
			  root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			  root.setAttribute("xsi:schemaLocation", schemaLocation);
			  resultsForLog = resultsDoc.createElement("resultsForLog");
			  resultsForLog.setAttribute("logName", logFileName);
			  root.appendChild(resultsForLog);
			  resultsDoc.appendChild(root);
			  
		  }
		  catch (Exception ex) {
			  AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Error creating analysis results document", ex, 6222, Project.MSG_ERR, this);
		  }
	}

	/**
	 * Based on the processing type, call the appropriate class to process the record.
	 * If there is an element returned, append it.
	 * @param  logRec         the text of one log record
	 **/
	public void processLogRecord(String logRec) {
		
		// The handler builds its element from resultsDoc so that it can be appended here; a null
		// return means the record yielded no result, and nothing is added.
		if (processingType.equalsIgnoreCase(AdditionalProcessingInfo_V2.SEARCH_TYPE)) {
			logRecResult = searchData.processRecord(logRec, resultsDoc);
			if (logRecResult != null) {
				resultsForLog.appendChild(logRecResult);
			}
		}
		
		if (processingType.equalsIgnoreCase(AdditionalProcessingInfo_V2.LTA_SYMPTOM_TYPE)) {
			logRecResult = ltaSymptomData.processRecord(logRec, resultsDoc);
			if (logRecResult != null) {
				resultsForLog.appendChild(logRecResult);
			}
		}
		
		if (processingType.equalsIgnoreCase(AdditionalProcessingInfo_V2.AD_HOC_SYMPTOM_TYPE)) {
			logRecResult = adHocSymptomData.processRecord(logRec, resultsDoc);
			if (logRecResult != null) {
				resultsForLog.appendChild(logRecResult);
			}
		}
	}

	/**
	 * Writes the document as directory/type[-ts]-time.xml, with the directory from
	 * analysis.file.directory and the time formatted by the project's timepattern property. For
	 * example, with type T, a document whose only searchUrlInfo has firstTimestamp set is written
	 * as directory/T-ts-time.xml; if no element has a timestamp, it is written as
	 * directory/T-time.xml.
	 */
	public void writeResultsDoc() {
		// Timestamp
		String timestamp = TimeUtils.getCurrentTime(AutoPDConstants.getCurrentProject().getProperty("timepattern"));
		
		// Where to write results
		Project proj = AutoPDConstants.getCurrentProject();
		String directory = proj.getProperty("analysis.file.directory");

		// gotSomeData becomes true as soon as either tag occurs at all; gotSomeTimestamps becomes
		// true only when one such element has a non-empty timestamp attribute.
		boolean gotSomeTimestamps = false;
		boolean gotSomeData = false;
		
		// Indicator that there are timestamps
		String timestampIndicator = "";
		
		// Are there any searchUrlInfo nodes?  If so, get firstTimestamp of each until one with a timestamp is found.
		NodeList searchUrlInfoNodes = resultsDoc.getElementsByTagName("searchUrlInfo");
		// getElementsByTagName searches the whole document. getAttribute returns an empty string
		// for an absent attribute, so the loop stops at the first element that really carries
		// firstTimestamp.
		if (searchUrlInfoNodes != null && searchUrlInfoNodes.getLength() > 0) {
			gotSomeData = true;
			for (int i = 0; i < searchUrlInfoNodes.getLength(); i++) {
				Element suiElm = (Element) searchUrlInfoNodes.item(i);
				String tsAttr = suiElm.getAttribute("firstTimestamp");
				if (!"".equals(tsAttr)) {
					gotSomeTimestamps = true;
					break;
				}
			}
		}
		
		// Are there any recommendation nodes?  If so, get the timestamp of each until one with a timestamp is found.
		NodeList recommendationInfoNodes = resultsDoc.getElementsByTagName("recommendationInfo");
		// Symptom results are checked the same way, but their timestamp attribute is named
		// timestamp.
		if (recommendationInfoNodes != null && recommendationInfoNodes.getLength() > 0) {
			gotSomeData = true;
			for (int i = 0; i < recommendationInfoNodes.getLength(); i++) {
				Element riElm = (Element) recommendationInfoNodes.item(i);
				String tsAttr = riElm.getAttribute("timestamp");
				if (!"".equals(tsAttr)) {
					gotSomeTimestamps = true;
					break;
				}
			}
		}
		
		// The "-ts" marks results that contain timestamps.
		if (gotSomeTimestamps) {
			timestampIndicator = "-ts";
		}

		// Construct filename and write out if gotSomeData is true;  else don't write.
		String filename = directory + "/" + processingType + timestampIndicator + "-" + timestamp + ".xml";
		// A document with no result elements is not written at all, so no file exists for such a
		// run.
		if (gotSomeData) {
			XMLUtils.writeDocumentToFile(filename, resultsDoc);
		} 
		
	}

}
