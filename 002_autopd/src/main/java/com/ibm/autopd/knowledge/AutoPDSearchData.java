package com.ibm.autopd.knowledge;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.RegExpUtils;
import com.ibm.autopd.utils.XMLUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.regex.PatternMatcher;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
*<p><code>AutoPDSearchData encapsulates data needed by the
*log parsing code to build the prepopulated
*search url nodes.</code>
*</p>
**/

public class AutoPDSearchData {

  private final static String Copyright = "(C) COPYRIGHT Example Vendor, 2007. All Rights Reserved * Licensed Materials - Property of Example Vendor US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

  private String timeStampPattern;
  private String searchStringPattern;
  private String indicatorPattern;
  private Vector searchUrlSpecs = new Vector();
  private Vector matchedSearchStrings = new Vector();
  private SearchUrlSpec sus;

  /**
  *Class constructor - this data is needed to parse individual log records
  *to build prepopulated search url nodes.
  *@param timeStampPattern the timestamp pattern
  *@param searchStringPattern the search string pattern
  *@param indicatorPattern the predictor pattern
  *@param xmlDocFileName the name of the file containing the search
  *url spec xml that defines how to build search urls
  **/
  public AutoPDSearchData(String timeStampPattern,
                     String searchStringPattern,
                     String indicatorPattern,
                     String xmlDocFileName) {
    this.timeStampPattern = timeStampPattern;
    this.searchStringPattern = searchStringPattern;
    this.indicatorPattern = indicatorPattern;
    // Each searchUrlSpecification element in the file becomes one SearchUrlSpec, in document
    // order. Attributes that are absent are read as empty strings.
    Document doc = XMLUtils.getDocumentFromFile(new File(xmlDocFileName));
    NodeList searchUrlSpecNodes =
      doc.getElementsByTagName("searchUrlSpecification");
    for(int i = 0; i < searchUrlSpecNodes.getLength(); i++) {
      Element n = (Element)searchUrlSpecNodes.item(i);
      sus = new SearchUrlSpec();
      sus.setHostName(n.getAttribute("hostName"));
      sus.setHostPage(n.getAttribute("hostPage"));
      sus.setPresentationString(n.getAttribute("presentationString"));
      NodeList children = n.getChildNodes();
      for(int j = 0; j < children.getLength(); j++) {
        // Only direct element children named trailingTerm are read. Text and whitespace nodes are
        // skipped.
        if(children.item(j).getNodeType() == Node.ELEMENT_NODE) {
          Element e = (Element)children.item(j);
          if("trailingTerm".equals(e.getTagName())) {
            sus.addTrailingTerm(e.getAttribute("termType"),
                                e.getAttribute("termValue"));
          }
        }
      }
      searchUrlSpecs.add(sus);
    }
  } /* constructor */

  /**
  *This is the core method that allows us to put the various
  *search urls into the log analysis root node.<p>
  *A new <code>searchUrlInfo</code> node
  *is created for each matched search string.
  *@param record the complete log record
  *@param doc the document where the search
  *url nodes will be stored
  *@return the searchUrlInfo node
  **/
  public Element processRecord(String record, Document doc) {
    String timeStamp = null;
    Element searchUrlInfo;
    // A fresh matcher is created for each pattern on every call, so no match state carries over
    // between records.
    PatternMatcher indicatorMatcher = RegExpUtils.getPatternMatcher();
    PatternMatcher timeStampMatcher = RegExpUtils.getPatternMatcher();
    PatternMatcher searchStringMatcher = RegExpUtils.getPatternMatcher();
    try {
      // Records that do not match the indicator pattern produce nothing and return null.
      if(indicatorMatcher.contains(record, 
                                   RegExpUtils.getPattern(indicatorPattern))) {
        // Without a timestamp pattern, the timestamp stays null on the attributes below.
        if(timeStampPattern != null) {
          timeStampMatcher.contains(record, 
                                    RegExpUtils.getPattern(timeStampPattern));
          timeStamp = timeStampMatcher.getMatch().group(1);
        }
        searchStringMatcher.contains(record, 
                                     RegExpUtils.getPattern(searchStringPattern));
        // group(1) requires the search string pattern to have at least one capturing group; the
        // same holds for the timestamp pattern.
        String searchString = searchStringMatcher.getMatch().group(1);
        if(searchString != null) {
          // Duplicates are tracked per instance and compared exactly, with case counting. A
          // repeated key only updates existing nodes and returns null, so the caller adds nothing
          // new.
          if(matchedSearchStrings.contains(searchString)) {
            // getElementsByTagName only finds nodes that are attached to doc, so the update works
            // only if the caller appended the element returned earlier.
            NodeList nl = doc.getElementsByTagName("searchUrlInfo");
            if(nl != null && nl.getLength() > 0) {
              for(int i = 0; i < nl.getLength(); i++) {
                Element e = (Element)nl.item(i);
                String found = e.getAttribute("searchKey");
                if(found.equals(searchString)) {
                  // just update the attribs
                  e.setAttribute("lastTimestamp", timeStamp);
                  // The count is stored as text and incremented. For example, "3" becomes "4".
                  int repetitions =
                    (new Integer(e.getAttribute("repetitions"))).intValue();
                  e.setAttribute("repetitions", 
                    (new Integer(repetitions + 1)).toString());
                  e.setAttribute("logRecord", record); // keep the latest record
                }
              }
            }
            return null;
          }
          else {
            matchedSearchStrings.add(searchString);
            // The new node gets one url child per specification, in the order the specification
            // file lists them.
            searchUrlInfo = doc.createElement("searchUrlInfo");
            Iterator itr = searchUrlSpecs.iterator();
            while(itr.hasNext()) {
              sus = (SearchUrlSpec)itr.next();
              SearchUrl searchUrl = new SearchUrl(sus, searchString);
              Element urlElement = doc.createElement("url");
              urlElement.setAttribute("urlString", searchUrl.getUrl());
              urlElement.setAttribute("presentationString",
                searchUrl.getPresentationString());
              searchUrlInfo.appendChild(urlElement);
            }
            searchUrlInfo.setAttribute("searchKey", searchString);
            searchUrlInfo.setAttribute("logRecord", record);
            searchUrlInfo.setAttribute("firstTimestamp", timeStamp);
            searchUrlInfo.setAttribute("repetitions", "1"); // 1st time
            return searchUrlInfo;
          } /* no dup */
        } /* not null */
      }
    } /* try */
    catch(Exception ex) {
      // Any failure, including a pattern that does not compile or a missing group, is logged and
      // the record yields null.
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log(
        "Error processing log record", ex,
        6221,
        0, this);
    }
    return null;
  } /* processRecord() */

}
