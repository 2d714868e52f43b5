package com.ibm.autopd.extract.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.RegExpUtils;
import com.ibm.autopd.utils.TimeUtils;
import com.ibm.autopd.utils.sharedelements.XMLUtils_V2;
import com.ibm.autopd.xmldoc.XMLDelimiterInfo;
import com.ibm.autopd.xmldoc.sharedelements.AutoPDSAXHandler_V2;
import com.ibm.autopd.xmldoc.sharedelements.CBESupport_V2;
import com.ibm.autopd.xmldoc.sharedelements.EventHistorySupport_V2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.tools.ant.Project;
import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * This class extracts various log records based on the configuration.
 * 
 */
public class LogInfoExtractor_V2 {

  private static final String Copyright = 
  	"(C) COPYRIGHT International Business Machines Corp., 2004, 2007. All Rights Reserved * Licensed Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  
  public static final String CBE_1_0_1_XSD = "CBE 1.0.1";
  public static final String EVENT_HISTORY_XSD = "event-history";
  
	String filename; //the name of the file to be processed.
	ExtractInfo_V2 extractor;	
	FileAnalysisOutput_V2 analysisOutput;
	FileSetInfo_V2 filesetInfo;
	String HTML_NEWLINE = "<br>";
	/**
	 * This field is kept across delimiter entries. It starts true, so lines are collected unless a
	 * time range applies.
	 */
	boolean validTime = true;
	AutoPDStandardLogger logger;
	
	/**
	 * The constructor of this object.
	 */
	public LogInfoExtractor_V2(String filename) 
	{
		logger = AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject());
		this.filename=filename;
	}

	/**
	 * The constructor of this object with the extraction settings.
	 */
	public LogInfoExtractor_V2(String filename,ExtractInfo_V2 ei)
	{
		logger = AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject());
		this.filename=filename;
		this.extractor=ei;
		this.analysisOutput=new FileAnalysisOutput_V2();
		analysisOutput.setFilename(filename);
	}

	/**
	 * This method set the matched pattern object with the result and other information.
	 * @param result the result got from using Pattern.
	 * @param pi the pattern information.
	 * @param tmp the string buffer has all the contents.
	 * @throws Exception if anything wrong happens.
	 */
	 void setMatchedInfo(MatchResult result, PatternInfo_V2 pi, StringBuffer tmp) throws Exception 
	{
		MatchedInfo_V2 mi=new MatchedInfo_V2();
		HashMap groups=pi.getGroups();
		Iterator it=groups.keySet().iterator();
		while( it.hasNext()){
			String key=(String)it.next();
			GroupInfo_V2 gi= (GroupInfo_V2)(groups.get(key));
			
			// Group number 0 takes the whole collected record from tmpBuf instead of a regex
			// group. Any other number reads that group of the match.
			int index=Integer.parseInt(gi.getNumber());
			if(index==0){
				mi.addGroup(key,extractSubstring(tmp.toString(),gi) );
			}else{
				mi.addGroup(key,extractSubstring(result.group(index),gi));				
			}
		}
		analysisOutput.addContent(pi.getOutputName(),pi.getFormat(),mi);
	}
  
	/**
	 * Extracts the log records of the file by using the configured delimiters and passes them to the
	 * additional log record processors. Stops without writing the processor results when a force stop is requested.
	 */
	public void extract() throws Exception 
	{
		String line = null;

    BufferedReader in = null;
    
    // One processor is built for each additional processing entry. Each one sees the saved records
    // and writes its results once, at the end.
    Vector apis = this.extractor.getAdditionalProcessingInfos();
    Vector logRecProcessors = new Vector();
    
    Enumeration e = apis.elements();
    
    while (e.hasMoreElements()) {
    	AdditionalProcessingInfo_V2 api = (AdditionalProcessingInfo_V2) e.nextElement();
    	
    	String tsPat = api.getTimeStampPattern();
    	String processingType = api.getType();
    	String ssPat = api.getSearchStringPattern();
    	String indPat = api.getIndicatorPattern();
    	String processingInfoFile = api.getFile();
    	
    	LogRecProcessor_V2 lrp = new LogRecProcessor_V2(tsPat, processingType, ssPat, indPat, processingInfoFile, filename, extractor.getName());    	    	
    	logRecProcessors.add(lrp);
    }
    
    
		Vector v=extractor.getDelimiters();
		e=v.elements();
		try {
			while(e.hasMoreElements()){
				// A force stop returns before writeResultsDoc, so processors write nothing for
				// this file. The finally block still closes the reader.
				if (InfoCollectorThread_V2.isForceStop()) { // Check at top of this loop
					return;
				}
				
				Object delimiter= e.nextElement();
				if(delimiter instanceof DelimiterInfo_V2){
					DelimiterInfo_V2 di=(DelimiterInfo_V2)delimiter;					
					
					logger.log("Extracting non-XML log records from: " + filename + ".", 6204, Project.MSG_INFO, this, 3);
					
					Vector patterns=di.getPatterns();
					String useTimestampStr = di.getTimeRangeApplies();
					TimestampInfo_V2 tsInfo = di.getTimestampInfo();
					Pattern delimPattern=RegExpUtils.getPattern(di.getStartDelimiter());
					PatternMatcher matcher = RegExpUtils.getPatternMatcher();
					String endDelimStr = di.getEndDelimiter();
					Pattern endDelim = null;
					if(endDelimStr != null)
						endDelim=RegExpUtils.getPattern(di.endDelimiter);

					// The file is opened and read in full again for each delimiter entry.
					in=new BufferedReader(new FileReader(filename));
					StringBuffer stringBuf=new StringBuffer();
					StringBuffer tmpBuf=new StringBuffer();

					String starttimeStr = (String) filesetInfo.getProperty(FileSetInfo_V2.START_TIME);
					String endtimeStr = (String) filesetInfo.getProperty(FileSetInfo_V2.END_TIME);

					long starttime = 0;
					// Without an end time, the range ends now. Without a start time, it begins at
					// the epoch.
					long endtime = System.currentTimeMillis() ;

					if (starttimeStr != null)
					  starttime = TimeUtils.getTime(starttimeStr);
					if (endtimeStr != null)
					  endtime = TimeUtils.getTime(endtimeStr);

					boolean stopMatch = false;
					
					boolean useTimestamp = false;
					validTime = true;
					// When the time range applies, nothing is collected until the first record
					// whose timestamp falls in the range.
					if("true".equalsIgnoreCase(useTimestampStr)) {
						validTime = false;
						useTimestamp = true;
					}
					
					while ((line=in.readLine())!=null) {
						if (InfoCollectorThread_V2.isForceStop()) {
							return;
						}
						
						// Only lines that are exactly empty, "\n" or "\t" are skipped. Other
						// whitespace-only lines are kept.
						if("".equals(line) || "\n".equals(line) || "\t".equals(line)) continue;					

						if (matcher.contains(line,delimPattern)) { // Found a whole new log record 
							stopMatch = false; // A new record starts, so lines are collected again
								/** 
								 * if the ending delimeter is used, 
								 * when it is matched, 
								 * the stopMatch is true. It will fail the next logic check unless it is set false.
								 */
								MatchResult delimResult = matcher.getMatch();							
								if (useTimestamp) { // If the time range applies to the log records
									// Get the time from the record's time info group to see if it is in the range
									String time = delimResult.group(Integer.parseInt(tsInfo.getGroup()));
									long timeRec = TimeUtils.getTime(tsInfo.getPattern(), time);
									// Both bounds are inclusive: a record stamped exactly at start
									// or end is kept.
									if(starttime>timeRec || endtime < timeRec){
										validTime=false; // Do not save the old log record.  We have detected a new one and are only interested in the timestamp of it.
										// The record collected so far is neither saved nor cleared
										// here. It is saved when the next in-range record starts,
										// or at end of file.
										continue;
									}
									validTime=true; // Time falls in the range, so ensure that we save the logrecord we already collected (the old log record)
								}
								// An empty buffer means no record has been collected yet, so
								// nothing is saved before the first delimiter.
								if(stringBuf.length()>0){ // is not first time
									// Save the old log record
									// Each processor is given the record once, before the patterns are tried.
									Enumeration e3 = logRecProcessors.elements();
									while (e3.hasMoreElements()) {																					
										LogRecProcessor_V2 lrp = (LogRecProcessor_V2) e3.nextElement();
										lrp.processLogRecord(stringBuf.toString());
									}
									Enumeration e2=patterns.elements();
									while(e2.hasMoreElements()){
										PatternInfo_V2 pi=	(PatternInfo_V2)e2.nextElement();
										Pattern matchPattern= RegExpUtils.getPattern(pi.getPattern());

										if( matcher.contains(stringBuf.toString(),matchPattern)){
											MatchResult result=matcher.getMatch();											
											setMatchedInfo(result,pi,tmpBuf);											
											// Only the first matching pattern is recorded for a
											// record.
											break;
										}
									}										
								}
								// Initialize for new log record
								stringBuf=new StringBuffer();
								stringBuf.append(line + HTML_NEWLINE);
								tmpBuf=new StringBuffer();
								tmpBuf.append(line + HTML_NEWLINE);
						}else if( !stopMatch){	 // looking for an end delim						
							// After an end delimiter, lines are dropped until the next start
							// delimiter. The end line itself is kept while validTime holds.
							if (endDelimStr != null && matcher.contains(line, endDelim)) {
								// if the ending delimchar is used, 
								// it will continue the valiTime until it reads the next time stamp
								if(validTime && !stopMatch) {
									stringBuf.append(line + HTML_NEWLINE);
									tmpBuf.append(line + HTML_NEWLINE);
								}
								stopMatch = true;
							}
							else if(validTime) {
								stringBuf.append(line + HTML_NEWLINE);
								tmpBuf.append(line + HTML_NEWLINE);
							}
						}
					}
					in.close();
					// The last record has no following start delimiter, so it is saved here in the
					// same way.
					Enumeration e3 = logRecProcessors.elements();
					while (e3.hasMoreElements()) {																					
						LogRecProcessor_V2 lrp = (LogRecProcessor_V2) e3.nextElement();
						lrp.processLogRecord(stringBuf.toString());
					}
					Enumeration e2=patterns.elements();
					while(e2.hasMoreElements()){
						PatternInfo_V2 pi=(PatternInfo_V2)e2.nextElement();
						Pattern matchPattern= RegExpUtils.getPattern(pi.getPattern());
						

						if( matcher.contains(stringBuf.toString(),matchPattern)){
						  MatchResult result=matcher.getMatch();
						  setMatchedInfo(result,pi,tmpBuf);
						  break;
						}
					}
				} else {
					// Any entry that is not a DelimiterInfo_V2 is cast to XMLDelimiterInfo, so
					// another type throws ClassCastException.
					XMLDelimiterInfo xdi = (XMLDelimiterInfo) delimiter;
					in=new BufferedReader(new FileReader(filename));
					
					logger.log("Extracting XML log records from: " + filename + ".", 6205, Project.MSG_INFO, this, 3);
					
					parseXmlLogRecord(xdi, in);
					in.close();
				}
			}
			
		  // Once the entire log file has been processed and it is complete, tell the processors to create their output
			Enumeration e3 = logRecProcessors.elements();
			while (e3.hasMoreElements()) {																					
				LogRecProcessor_V2 lrp = (LogRecProcessor_V2) e3.nextElement();
				lrp.writeResultsDoc();
			}
		}catch(IOException ioException){
		  logger.log("Error while trying to extract XML log records.", ioException, 5014, Project.MSG_ERR, this);
		}finally {
			if (in != null) {
				try {
					// The reader may already be closed inside the loop. Closing a closed
					// BufferedReader has no effect.
					in.close();
				} catch(IOException ioe) {
					logger.log("Error while closing XML log records file.", ioe, 5015, Project.MSG_ERR, this);	
				}
			}
		}
	}

	/**
	 * This method process each individual XML log record to extract information out of it.
	 */
	void parseXmlLogRecord(XMLDelimiterInfo xdi, BufferedReader in) throws Exception
	{
		StringBuffer logRecBuf = new StringBuffer();
		String logRecStr = "";
		int depth = 0;
		
		String logRecType = xdi.getLogRecordElementType();
				
		XMLReader xr = new SAXParser();
		AutoPDSAXHandler_V2 handler = new AutoPDSAXHandler_V2(this, xdi);
		xr.setContentHandler(handler);
		xr.setErrorHandler(handler);

		try {
			// Tell the SAX parser not to load the external DTD or external entities
			xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xr.parse(new InputSource(in));
		} catch (Exception e) {
			logger.log("Error parsing XML-based log file: " + filename + ".", e, 6206, Project.MSG_ERR, this, 1);			
		}
	}	

	/**
	 * Using DOM parser to get the CBE log records form the XML log.
	 * @param xdi the delimiter info.
	 * @param logRecStr the log record string.
	 * @throws Exception if anything wrong happens.
	 */
	public void processLogRec(XMLDelimiterInfo xdi, String logRecStr) throws Exception {
		
		if (CBE_1_0_1_XSD.equalsIgnoreCase(xdi.getDocumentXsd())) {
			// The fragment is wrapped in a fixed prefix and suffix so it parses as a whole
			// document. Only the first element of the configured type is used.
			Document doc = XMLUtils_V2.getDocumentFromString(CBESupport_V2.version101Pre + logRecStr.toString() + CBESupport_V2.version101End);
			NodeList nl = doc.getElementsByTagName(xdi.getLogRecordElementType());
			if (nl != null && nl.getLength() > 0) {
				Element xmlElm = (Element) nl.item(0);
				CBESupport_V2.setCBEMatchedInfo(xdi, xmlElm, logRecStr, analysisOutput);
			}			
		} else if(EVENT_HISTORY_XSD.equalsIgnoreCase(xdi.getDocumentXsd())) {
			Document doc = XMLUtils_V2.getDocumentFromString(EventHistorySupport_V2.eventHistoryPre + logRecStr.toString() + EventHistorySupport_V2.eventHistoryEnd);
			NodeList nl = doc.getElementsByTagName(xdi.getLogRecordElementType());
			if (nl != null && nl.getLength() > 0) {
				Element xmlElm = (Element) nl.item(0);
				EventHistorySupport_V2.setEventHistoryMatchedInfo(xdi, xmlElm, logRecStr, analysisOutput);
			}
		
		} else {
			// For any other document type, nothing is added to the output.
			logger.log("XML document type not supported.", 6207, Project.MSG_ERR, this, 1);
		}
	}	

	
	/**
	 * This method return the analysis output object.
	 * @return the analysis output object.
	 */
	public FileAnalysisOutput_V2 getFileAnalysisOutput() {
		return analysisOutput;
	}
  
	/**
	 * This method check if or not the file contains something meet the configuration.
	 * @return true if the file is empty, otherwise return false. 
	 */	
	public boolean isEmpty(){
		return analysisOutput.isEmpty();
	}
	
	/**
	 * This method extract the sub string from the given string by using the given configuration information.
	 * @param fullString the string to take the sub string from.
	 * @param gi the group information contains something for the operation.
	 * @return the sub string, unescaped: ProblemAnalysisOutput_V2 escapes it when it writes the fragment.
	 * @throws Exception  if anything wrong happens.
	 */	
	private String extractSubstring(String fullString, GroupInfo_V2 gi) throws Exception {
		int beginIndex = 0;
		// By default the whole string is taken.
		int endIndex = fullString.length();		
		if(gi.getBeginIndex()!=null){		 	
			beginIndex = Integer.parseInt(gi.getBeginIndex());		 	
		}
		// A begin pattern overrides a begin index. The pattern text itself is included, and if it
		// is not found the start is 0.
		if(gi.getBeginPattern()!=null){
				beginIndex = fullString.indexOf(gi.getBeginPattern());				
		}
		if(beginIndex == -1){
			beginIndex = 0;
		}
		if(gi.getEndIndex()!=null)
			endIndex = Integer.parseInt(gi.getEndIndex());
		if(gi.getEndPattern()!=null){
			// An end pattern overrides an end index. The pattern text is excluded, and if it is
			// not found the end is the string length.
			endIndex = fullString.indexOf(gi.getEndPattern());
		}
		if(endIndex == -1){
			endIndex = fullString.length();
		}
		try{
			return fullString.substring(beginIndex,endIndex);
		}catch(IndexOutOfBoundsException e){
			return fullString;
		}
	}
  
	/**
	 * Does nothing.
	 * @param args unused.
	 * @throws Exception if anything wrong happens.
	 */	  
  public static void main(String[] args) throws Exception {
  }
  public FileSetInfo_V2 getFilesetInfo() {
  	return filesetInfo;
  }
  public void setFilesetInfo(FileSetInfo_V2 info){
  	filesetInfo = info;
  }

}
