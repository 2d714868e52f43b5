package com.ibm.autopd.xmldoc;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.extract.LogInfoExtractor;
import com.ibm.autopd.utils.XMLUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;

import org.apache.tools.ant.Project;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Rebuilds the XML text of each outermost log-record element from SAX events and passes it to the
 * LogInfoExtractor.
 */
public class AutoPDSAXHandler extends DefaultHandler {
	private static final String Copyright = "(C) COPYRIGHT International Business Machines Corp., 2005, 2006. All Rights Reserved * Licensed Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Holds the text of the record being rebuilt. depth counts only nested log-record elements, so
	 * a record nested inside another of the same type stays part of the outer record's text.
	 */
	StringBuffer stringBuf = new StringBuffer();
	// keeps track of the element depth we are in
	int depth=0;

	String logRecElementType;

	XMLDelimiterInfo xdi;

	LogInfoExtractor lie;
	
	AutoPDStandardLogger logger = AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject());
  
	public AutoPDSAXHandler(){
	}
	
	public AutoPDSAXHandler(LogInfoExtractor lie, XMLDelimiterInfo xdi){
		logRecElementType = xdi.getLogRecordElementType();
		this.xdi = xdi;
		this.lie = lie;
	}
	
	// event handler methods
	public void startDocument()
			throws SAXException {
	}

	public void startElement(String uri, String name, String qName, Attributes atts)
			throws SAXException {
		StringBuffer attStringBuf = new StringBuffer();
		// Only elements whose local name equals the record type change depth. The buffer is
		// cleared only when the outermost one starts.
		if(logRecElementType.equals(name)){
			//New log record starting - set depth
			if(depth==0){
				//outermost log record - clear the buffer
				stringBuf.delete(0, stringBuf.length());
			} 
			depth++;
		}

		// Elements outside a record are ignored. Attributes are rebuilt from local names, and
		// their values are escaped again so the record parses.
		if(depth>0){
			//we are in a log rec - store xml
			if(atts.getLength() != 0){
				for(int i = 0; i < atts.getLength(); i++) {
				    attStringBuf.append(" " + atts.getLocalName(i) + "=\""
				    		+ encode(atts.getValue(i)) + "\"");
				}
				stringBuf.append("<" + name + attStringBuf + ">");
			} else {
				stringBuf.append("<" + name + ">");
			}
		}
	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		// Text may arrive in several chunks. Each one is appended, so the text stays whole.
		if(depth>0){
			String charString = new String(ch, start, length);
			stringBuf.append(encode(charString));
		}
	}

	public void endElement(String uri, String name, String qName)
			throws SAXException {
		if(depth>0){
			//rebuild the closing tag - no attributes 
			stringBuf.append("</" + name + ">");
			// A record is handed off only when depth returns to 0, so a nested record is never
			// processed on its own.
			if(logRecElementType.equals(name)){
				depth--;
				if(depth==0){
					//hand the complete log record to the extractor
					String logRecStr = stringBuf.toString();
					// A failure in one record is logged and parsing goes on with the next record.
					try {
					    lie.processLogRec(xdi, logRecStr);
					}
					catch(Exception e) {
						logger.log("Error processing extracted log record.",e,6200,Project.MSG_ERR,this,1);
					}
				}
			}
		}
	}

	public void endDocument()
			throws SAXException {
	}

	private static String encode(String str) throws SAXException {
		try {
			return XMLUtils.encodeXMLStrByLine(str);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
  
	//FOR UNIT TESTING
	public static void main(String args[]) throws Exception {
		XMLReader xr = new SAXParser();
		AutoPDSAXHandler handler = new AutoPDSAXHandler();
		xr.setContentHandler(handler);
		xr.setErrorHandler(handler);
		
			try {
				BufferedReader in = new BufferedReader(new FileReader("C:\\AutoPD\\EH-test\\event.history-WAS6.0-test.xml"));
				xr.parse(new InputSource(in)); 
			} catch(FileNotFoundException e) {                        
			    e.printStackTrace();
			}
	}
}//EOF AutoPDSAXHandler
