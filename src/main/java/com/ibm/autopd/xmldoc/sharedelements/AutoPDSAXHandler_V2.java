package com.ibm.autopd.xmldoc.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.extract.sharedelements.LogInfoExtractor_V2;
import com.ibm.autopd.utils.sharedelements.XMLUtils_V2;
import com.ibm.autopd.xmldoc.XMLDelimiterInfo;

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
 * Class to handle the non-trivial XML SAX parsing 
 *
 */
public class AutoPDSAXHandler_V2 extends DefaultHandler {
  private static final String Copyright = "(C) COPYRIGHT Example Software Corp., 2005, 2006. All Rights Reserved * Licensed Materials - Property of Example Software Corp. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Corp.";
  /**
   * Reused for every record. It is cleared only when an outermost log record element starts, so
   * each record string holds exactly one record.
   */
  StringBuffer stringBuf = new StringBuffer();
  /**
   * Nesting count of open elements named logRecElementType; 0 means outside any record. A
   * same-named element nested inside a record stays part of the outer record's text instead of
   * starting a new one.
   */
  int depth = 0;
  String logRecElementType;
  XMLDelimiterInfo xdi;
  LogInfoExtractor_V2 lie;
  AutoPDStandardLogger logger = AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject());

  
  public AutoPDSAXHandler_V2(){
    
  }
  /**
   * Each complete log record element found while parsing is handed to
   * the given extractor together with the delimiter info.
   */
  public AutoPDSAXHandler_V2(LogInfoExtractor_V2 lie, XMLDelimiterInfo xdi){
    // The element type is fixed at construction. Every outermost element with this local name
    // becomes one record string.
    logRecElementType = xdi.getLogRecordElementType();
    this.xdi = xdi;
    this.lie = lie;  //used to call processLogRec
  }
    
  public void startDocument () throws SAXException
  {
  }

  public void startElement (String uri, String name,
                String qName, Attributes atts)
      throws SAXException
  {
    StringBuffer attStringBuf = new StringBuffer();

    // Matching uses the local name, so a namespace prefix on the element does not affect
    // detection.
    if (logRecElementType.equals(name) ){
      if (depth == 0) { stringBuf.delete(0, stringBuf.length()); }
      depth++;
    }
    
    if (depth > 0) {
      if ( atts.getLength() != 0 ) {
        for (int i = 0; i < atts.getLength(); i++) {
          // Attributes are rebuilt from their local names, so any prefix on an attribute is
          // dropped from the record string. Values are escaped again so the record parses.
          attStringBuf.append(" " + atts.getLocalName(i) +
          "=\"" + encode(atts.getValue(i)) +
          "\"");
        }
        stringBuf.append("<"+name+attStringBuf+">"); //create full start tag with attributes
      }
      else {
        stringBuf.append("<"+name+">"); //create simple start tag with no attributes
      }
    }
  }

  public void characters (char ch[], int start, int length)
    throws SAXException
  {
    if (depth > 0) {
      // SAX may deliver one text node in several calls. Appending each chunk in order rebuilds the
      // full text.
      String charString = new String (ch,start,length);
      stringBuf.append(encode(charString));
    }

  }
  
public void endElement (String uri, String name, String qName)
  throws SAXException
{
  if (depth > 0) {
    // The closing tag is appended before depth is lowered, so the outermost record's own end tag
    // is part of the string handed on.
    stringBuf.append("</"+name+">");

    if (logRecElementType.equals(name) ){
      depth--;
      if (depth == 0) {
        String logRecStr = stringBuf.toString();
        try {
          // Exceptions from one record are logged and swallowed, so parsing continues with the
          // next record.
          lie.processLogRec(xdi, logRecStr);  //lie.processLogRec builds a log record hashtable for later lookup
        } catch (Exception e) {
        	logger.log("Error processing extracted log record.", e, 6200, Project.MSG_ERR, this, 1);
        }
      }
    }
  }

}



  public void endDocument () throws SAXException
  {
  }

  /** Escapes &, <, > and " in a value or text, as the parser has unescaped them. */
  private static String encode(String str) throws SAXException
  {
    try {
      return XMLUtils_V2.encodeXMLStrByLine(str);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }


  //main method for test purposes only
  public static void main (String args[]) throws Exception
  {
    XMLReader xr = new SAXParser();
    AutoPDSAXHandler_V2 handler = new AutoPDSAXHandler_V2();
    xr.setContentHandler(handler);
    xr.setErrorHandler(handler);


    try {
      BufferedReader in = new BufferedReader(
                          new FileReader("C:\\AutoPD\\EH-test\\event.history-WAS6.0-test.xml"));

      //depth first parse of the document, invoking the handler methods
      xr.parse(new InputSource(in));
    } catch (FileNotFoundException e) {
           e.printStackTrace();
    }

}

}
