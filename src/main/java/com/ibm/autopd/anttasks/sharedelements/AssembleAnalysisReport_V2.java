/*
 * Builds the HTML analysis report as an Ant task: it writes a header table from project
 * properties, a translated problem heading, sections built from XML analysis result files, and
 * then the body of each HTML fragment file. Log records quoted by those sections go to a second
 * HTML file, and the main report links to each one by a numbered anchor. generateHTML must open
 * the main report before addMoreAnalysisHTML runs, because that call opens, fills and closes the
 * side file that writeLogRec writes into. Fragment files are then either inlined or copied next to
 * the report and linked, depending on their file-name suffix.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.extract.sharedelements.AdditionalProcessingInfo_V2;
import com.ibm.autopd.extract.sharedelements.ProblemAnalysisOutput_V2;
import com.ibm.autopd.knowledge.KnowledgeUtils;
import com.ibm.autopd.utils.LanguageSupport;
import com.ibm.autopd.utils.RegExpUtils;
import com.ibm.autopd.utils.sharedelements.XMLUtils_V2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.sql.Time;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AssembleAnalysisReport_V2 extends Task
{
  /**
   * Path of the main report file, set through the Ant attribute setter; its parent directory also
   * receives the fragment and support files that are copied rather than inlined.
   */
  String    autopdreport;
  String    autopdname;
  String    autopdversion;
  
  /**
   * generateHTML picks the full title when either collector property is "true", and the lite title
   * otherwise.
   */
  String    title_lite           = "Acme Support Assistant Lite Analysis Information Report";
  String    title_full           = "Acme Support Assistant Analysis Information Report";
  String    logRecTitle          = "Log Records Referenced from the Analysis Information Report";

  /**
   * Writer for the referenced-log-records file; it is opened in addMoreAnalysisHTML and used by
   * writeLogRec while the three analysis sections are written.
   */
  PrintWriter      logRecHtml     = null;
  /**
   * Bare file name of the log-record file, used as the relative href target in the main report, so
   * both files must end up in the same directory for the links to resolve.
   */
  private String   logRecFile     = null;
  private String   fullName       = null;
  /**
   * Next anchor number in the log-record file; it is shared by all three sections, so anchors run
   * 0, 1, 2, ... across the whole report without repeats.
   */
  private int      logRecAnchor   = 0;
  
  /**
   * Any exception from report generation is logged with message code 6610 at error level and not
   * rethrown, so the Ant build carries on without the report.
   */
  public void execute() throws BuildException
  {
    super.execute(); 
    try
    {
      generateHTML();
    }
    catch (Exception e)
    {
      AutoPDStandardLogger
      .getLogger(  getProject() )
      .log("The AssembleAnalysisReport task had an exception.", e, 6610,
           Project.MSG_ERR, this);
    }
  }
    
  void generateHTML() throws Exception
  {
    String title = "TITLE";
    // The check is case-insensitive, so "TRUE" also selects the full title; a missing property
    // yields null, which equalsIgnoreCase treats as false.
    if("true".equalsIgnoreCase(getProject().getProperty("useISAGuiCollector"))){
        title=title_full;
    
    }else if("true".equalsIgnoreCase(getProject().getProperty("isa.collector"))){
        title=title_full;
    }else{
        title=title_lite;
    }
    
    PrintWriter html=null;
    // Creates or overwrites the report file at autopdreport; the writer stays open until the end
    // of this method.
    html = new PrintWriter (new FileOutputStream(autopdreport));
    
    html.println("");
    html.println("<HTML>");
    html.println("<HEAD>");
    html.println("<TITLE>"+title+"</TITLE>");
    html.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" >");
    html.println("</HEAD>");
    html.println("<BODY>");

    html.println("<H1>"+title+"</H1>");
    html.println("<BR>");
 
    html.println("<TABLE WIDTH=\"100%\">");
    html.println("<TR><TD WIDTH=\"0%\"></TD>");
    html.println("\t<TD WIDTH=\"100%\">Tool name: "+autopdname);
    html.println("</TD>");
    html.println("</TR>");
    
    html.println("<TR><TD WIDTH=\"0%\"></TD>");
    html.println("\t<TD WIDTH=\"100%\">Tool version: "+autopdversion);
    html.println("</TD>");
    html.println("</TR>");
    
    html.println("<TR><TD WIDTH=\"0%\"></TD>");
    // Generation time, formatted by getCurrentTimeStamp in the JVM default locale.
    html.println("\t<TD WIDTH=\"100%\">Report at date and time: "+getCurrentTimeStamp());
    html.println("</TD>");
    html.println("</TR>");

    // Each CCSID row appears only when its has.* flag is "true"; the value itself comes from a
    // separate extracted.* property.
    if ( getProject() != null && "true".equalsIgnoreCase(getProject().getProperty("has.CCSID")) )
    {
      html.println("<TR><TD WIDTH=\"0%\"></TD>");
      html.println("\t<TD WIDTH=\"100%\">System CCSID: "+getProject().getProperty("extracted.ccsid"));
      html.println("</TD>");
      html.println("</TR>");      
    }

    if ( getProject() != null && "true".equalsIgnoreCase(getProject().getProperty("has.user.CCSID")) )
    {
      html.println("<TR><TD WIDTH=\"0%\"></TD>");
      html.println("\t<TD WIDTH=\"100%\">Database Administrator CCSID: "+getProject().getProperty("extracted.user.ccsid"));
      html.println("</TD>");
      html.println("</TR>");      
    }
    
    // Add a row showing the trace string used for the collection, if known.
    if (getProject() != null && getProject().getProperty("overall.trace.string") != null) {
      // Add <br> after the colons.
      String traceString = getProject().getProperty("overall.trace.string");
      // Together with the next line this puts a <br> after every colon, so a trace string such as
      // "a:b" is shown as "a:<br>b".
      traceString = RegExpUtils.replaceAll(traceString, ":", "TEMP-sTRING");
      traceString = RegExpUtils.replaceAll(traceString, "TEMP-sTRING", ":<br>");
      html.println("<TR><TD WIDTH=\"0%\"></TD>");
      html.println("\t<TD WIDTH=\"100%\">Trace string used for the collection:<br>traceString=" + traceString);
      html.println("</TD>");
      html.println("</TR>");      
    }
    
    
    html.println("</TABLE>");
    
    // Use a resource bundle to translate the problem type
    String problemTypeKey = getProject().getProperty("autopdProblem");
    
    String bundle = getProject().getProperty("autopdProblem_nlsbundle");

    // The problem key is looked up in the named bundle for Locale.ENGLISH only, whatever the
    // default locale is.
    String transProb = LanguageSupport.getTranslatedStr(problemTypeKey, bundle, Locale.ENGLISH);
    
    html.println("<H2>"+transProb+"</H2>");
    
    // Add additional analysis info results (such as search results and hyperlinks)
    addMoreAnalysisHTML(html);
     
    
    // Fragments come after the analysis sections, so the report reads: header table, problem
    // heading, hyperlink and recommendation sections, then fragment contents.
    assembleHTML(html);
    html.println("<BR>");
	html.println("</BODY>");
	html.println("</HTML>");
	// Closing the writer flushes it; without this, buffered content might never reach the report
	// file.
	html.close();
  }

  private void addMoreAnalysisHTML(PrintWriter html) throws Exception {
      // The name carries a timestamp suffix from getLogRecFilename, and fullName puts the file
      // under autopdtmp/autopd/analysis_report.
      logRecFile = getLogRecFilename();
      String tempdir = getProject().getProperty("autopdtmp");
      fullName = tempdir + File.separator + "autopd" + File.separator + "analysis_report" + File.separator + logRecFile;
      try {
        // The file is opened before any section is written, because writeLogRec writes to
        // logRecHtml as each record link is made.
        logRecHtml = new PrintWriter (new FileOutputStream(fullName));
        logRecHtml.println("");
        logRecHtml.println("<HTML>");
        logRecHtml.println("<HEAD>");
        logRecHtml.println("<TITLE>"+logRecTitle+"</TITLE>");
        logRecHtml.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" >");
        logRecHtml.println("</HEAD>");
        logRecHtml.println("<BODY>");
        logRecHtml.println("<H1>"+logRecTitle+"</H1>");
        logRecHtml.println("<TABLE WIDTH=\"100%\">");
      } catch (Exception e) 
      {
        AutoPDStandardLogger
        .getLogger(  getProject() )
        .log("Error adding additional analysis results to the analysis report", e, 6223,
             Project.MSG_ERR, this);
      }
      html.println("<HR>");
      // Search-result files are the ones whose names start with the SEARCH_TYPE prefix; the whole
      // section, including its trailing rule, is left out when none exist.
      Vector files = getAnalysisFileList(AdditionalProcessingInfo_V2.SEARCH_TYPE);
      if(files.size() > 0) {
          // assemble a boolean saying whether we know the time stamps using the filename
          boolean haveTimestamps = false;
          Enumeration d = files.elements();
          // A single file name containing "-ts-" is enough to choose the wording that refers to
          // time stamps.
          while (d.hasMoreElements()) { // search for -ts- in filenames
              String thisFilename = (String) d.nextElement();
              if (-1 != thisFilename.indexOf("-ts-")) {
                  haveTimestamps = true;
                  break;
              }
          }
          html.println("<H3>Hyperlinks to Additional Problem Information</H3>");
          html.println("<P>The following sections contain hyperlinks to additional information, based on error codes found in the logs.  ");
          if (haveTimestamps) {
              html.println("Use the time stamps to determine whether the log records that led to the hyperlink are likely to be related to the current problem.</P>");
          } else {
              html.println("Matched log records appear in chronological order.</P>");
          }
          Enumeration e = files.elements();
          while(e.hasMoreElements()) {
              String filename = (String) e.nextElement();
              Document doc = XMLUtils_V2.getDocumentFromFile(filename);
              addSearchInfo(doc, html);
          }
          html.println("<HR>");
      }
      // Same layout as the search section, but built from LTA symptom files and rendered by
      // addLtaRecommendationInfo.
      files = getAnalysisFileList(AdditionalProcessingInfo_V2.LTA_SYMPTOM_TYPE);
      if(files.size() > 0) {
          // assemble a boolean saying whether we know the time stamps using the filename
          boolean haveTimestamps = false;
          Enumeration d = files.elements();
          while (d.hasMoreElements()) { // search for -ts- in filenames
              String thisFilename = (String) d.nextElement();
              if (-1 != thisFilename.indexOf("-ts-")) {
                  haveTimestamps = true;
                  break;
              }
          }
          html.println("<H3>Recommendations to Resolve the Problem (LTA)</H3>");
          html.println("<P>The following sections contain recommendations that may possibly resolve the problem you are currently experiencing.  ");
          if (haveTimestamps) {
              html.println("Use the most recent occurrence information to determine whether the log record that led to the hyperlink is likely to be related to the current problem.</P>");
          } else {
              html.println("Matched log records appear in chronological order.</P>");
          }
          Enumeration e = files.elements();
          while(e.hasMoreElements()) {
              String filename = (String) e.nextElement();
              Document doc = XMLUtils_V2.getDocumentFromFile(filename);
              addLtaRecommendationInfo(doc, html);
          }
          html.println("<HR>");
      }
      // Same layout again for ad hoc symptom files, rendered by addAdHocRecommendationInfo.
      files = getAnalysisFileList(AdditionalProcessingInfo_V2.AD_HOC_SYMPTOM_TYPE);
      if(files.size() > 0) {
          // assemble a boolean saying whether we know the time stamps using the filename
          boolean haveTimestamps = false;
          Enumeration d = files.elements();
          while (d.hasMoreElements()) { // search for -ts- in filenames
              String thisFilename = (String) d.nextElement();
              if (-1 != thisFilename.indexOf("-ts-")) {
                  haveTimestamps = true;
                  break;
              }
          }
          html.println("<H3>Recommendations to Resolve the Problem (Ad Hoc)</H3>");
          html.println("<P>The following sections contain recommendations that may possibly resolve the problem you are currently experiencing.  ");
          if (haveTimestamps) {
              html.println("Use the most recent occurrence information to determine whether the log record that led to the hyperlink is likely to be related to the current problem.</P>");
          } else {
              html.println("Matched log records appear in chronological order.</P>");
          }
          Enumeration e = files.elements();
          while(e.hasMoreElements()) {
              String filename = (String) e.nextElement();
              Document doc = XMLUtils_V2.getDocumentFromFile(filename);
              addAdHocRecommendationInfo(doc, html);
          }
          html.println("<HR>");
      }
      // The log-record file is closed only after all three sections are done, since any of them
      // may add records to it.
      logRecHtml.println("</TABLE>");
      logRecHtml.println("<BR>");
    logRecHtml.println("</BODY>");
    logRecHtml.println("</HTML>");
    logRecHtml.close();
  }
  
  // V2:  Accepts the document representation of the LTA symptom for a single log file.
  //      Adds html to the AnalysisReport with the information.
  private void addLtaRecommendationInfo(Document doc, PrintWriter html) {
      if (doc == null) {
          return;
      }
      // getElementsByTagName matches resultsForLog elements at any depth, in document order.
      NodeList logResultsNodes = doc.getElementsByTagName("resultsForLog");
      for ( int i = 0; i < logResultsNodes.getLength(); i++ ) {
          Element thisLogResults = (Element) logResultsNodes.item(i);
          NodeList children = thisLogResults.getChildNodes();
          // Child nodes include whitespace text, so the heading can appear even when no
          // recommendationInfo element follows.
          if (children.getLength() > 0) {
              html.println("<B>Results for log: " + escapeHtml(thisLogResults.getAttribute("logName")) + "</B><BR><BR>");
          }          
          for (int j = 0; j < children.getLength(); j++) {
              if (children.item(j).getNodeType() == Node.ELEMENT_NODE) {
                  Element thisChild = (Element) children.item(j);
                  if (thisChild.getTagName() == "recommendationInfo") {

                      // insert the record and hyperlink it
                      if ("" != thisChild.getAttribute("logRecord")) {
                          // The record is written first because writeLogRec tags it with the
                          // current logRecAnchor; the link below then uses the same value and only
                          // afterwards increments it, so link and anchor match.
                          writeLogRec(thisChild.getAttribute("logRecord"));

                          html.println("<A href=\"" + logRecFile + "#" + (logRecAnchor++) +
                                   "\">Complete log record</A><BR>");
                      }

                      // insert the timestamp of the last occurrence
                      if (! "".equals(thisChild.getAttribute("timestamp"))) {
                          html.println("Most recent occurrence in the log: " + escapeHtml(thisChild.getAttribute("timestamp")) + "<BR>");
                      }
                      
                      NodeList grandchildren = thisChild.getChildNodes();
                      // The heading and list tags are printed even when the element has no
                      // recommendation children, which leaves an empty list.
                      html.println("Recommendations:<BR>");
                      html.println("<OL>");
                      for (int k = 0; k < grandchildren.getLength(); k++) {
                          if (grandchildren.item(k).getNodeType() == Node.ELEMENT_NODE) {
                              Element thisGrandchild = (Element) grandchildren.item(k);
                              if (thisGrandchild.getTagName() == "recommendation") {
                                  html.println("<LI>" + thisGrandchild.getFirstChild().getNodeValue() + "</LI>");
                              }
                          }
                      }
                      html.println("</OL>");
                  } 
              }
          }
      }
  } 
  
//V2:  Accepts the document representation of the Ad Hoc symptom for a single log file.
 //     Adds html to the AnalysisReport with the information.
private void addAdHocRecommendationInfo(Document doc, PrintWriter html) {
   if (doc == null) {
       return;
   }
   // Each resultsForLog element becomes one block, headed by its logName attribute escaped for
   // HTML.
   NodeList logResultsNodes = doc.getElementsByTagName("resultsForLog");
   for ( int i = 0; i < logResultsNodes.getLength(); i++ ) {
       Element thisLogResults = (Element) logResultsNodes.item(i);
       NodeList children = thisLogResults.getChildNodes();
       if (children.getLength() > 0) {
           html.println("<B>Results for log: " + escapeHtml(thisLogResults.getAttribute("logName")) + "</B><BR><BR>");
       }
       for (int j = 0; j < children.getLength(); j++) {
           if (children.item(j).getNodeType() == Node.ELEMENT_NODE) {
               Element thisChild = (Element) children.item(j);
               if (thisChild.getTagName() == "recommendationInfo") {

                   // As in the LTA variant, the record must be written before the anchor counter
                   // is incremented so the link points at it.
                   if ("" != thisChild.getAttribute("logRecord")) {
                       writeLogRec(thisChild.getAttribute("logRecord"));
                       html.println("<A href=\"" + logRecFile + "#" + (logRecAnchor++) +
                                "\">Complete log record</A><BR>");
                   }

                   // insert the timestamp of the last occurrence
                   if (! "".equals(thisChild.getAttribute("timestamp"))) {
                       html.println("Most recent occurrence in the log: " + escapeHtml(thisChild.getAttribute("timestamp")) + "<BR>");
                   }
                   
                   NodeList grandchildren = thisChild.getChildNodes();
                   html.println("Recommendations:<BR>");
                   html.println("<OL>");
                   for (int k = 0; k < grandchildren.getLength(); k++) {
                       if (grandchildren.item(k).getNodeType() == Node.ELEMENT_NODE) {
                           Element thisGrandchild = (Element) grandchildren.item(k);
                           if (thisGrandchild.getTagName() == "recommendation") {
                               html.println("<LI>" + thisGrandchild.getFirstChild().getNodeValue() + "</LI>");
                           }
                       }
                   }
                   html.println("</OL>");
               } 
           }
       }
   }
} 
   


  
  // Accepts the document representation of the search results for a single log file.
  // Adds html to the AnalysisReport with the search results information.
  private void addSearchInfo(Document doc, PrintWriter html) {
      if (doc == null) {
          return;
      }
      NodeList logResultsNodes = doc.getElementsByTagName("resultsForLog");
      for ( int i = 0; i < logResultsNodes.getLength(); i++ ) {
          Element thisLogResults = (Element) logResultsNodes.item(i);
          NodeList children = thisLogResults.getChildNodes();
          if (children.getLength() > 0) {
              html.println("<B>Results for log: " + escapeHtml(thisLogResults.getAttribute("logName")) + "</B><BR><BR>");
          }          
          for (int j = 0; j < children.getLength(); j++) {
              if (children.item(j).getNodeType() == Node.ELEMENT_NODE) {
                  Element thisChild = (Element) children.item(j);
                  if (thisChild.getTagName() == "searchUrlInfo") {
                      // insert the search key
                      String key = thisChild.getAttribute("searchKey");
                      // The search type comes from AutoPDConstants.getCurrentProject() rather than
                      // this task's getProject(); when it equals KnowledgeUtils.GOOGLE_SEARCH,
                      // ignoring case, the key is replaced by the result of
                      // KnowledgeUtils.linkedErrorid.
                      if(AutoPDConstants.getCurrentProject().getProperty("message.search.type").equalsIgnoreCase(KnowledgeUtils.GOOGLE_SEARCH))
                      	key = KnowledgeUtils.linkedErrorid(key,KnowledgeUtils.GOOGLE_SEARCH);
                      html.println(key+"<BR>");
                      // With an empty repetitions attribute, no log record, timestamp or count is
                      // shown at all, only the key and its urls.
                      if (!"".equals(thisChild.getAttribute("repetitions"))) {
                          // A value that is not an integer throws NumberFormatException, which
                          // propagates up to execute's catch and ends report generation.
                          Integer reps = new Integer(thisChild.getAttribute("repetitions"));
                          // For example, repetitions "3" takes this branch and shows first and
                          // last timestamps and the count, while "1" (or "0") takes the
                          // single-occurrence branch below.
                          if (1 < reps.intValue()) {
                              // more than one occurrence.  Tell how many, and show timestamps of the first and last occurrences and just the last occurrence of the log record.
                              if ("" != thisChild.getAttribute("logRecord")) {
                                  writeLogRec(thisChild.getAttribute("logRecord"));
                                  html.println("<A href=\"" + logRecFile + "#" + (logRecAnchor++) +
                                           "\">Most recent log record</A><BR>");
                              }
                              // insert the timestamp of the first occurrence
                              if (! "".equals(thisChild.getAttribute("firstTimestamp"))) {
                                  html.println("Earliest occurrence in the log: " + escapeHtml(thisChild.getAttribute("firstTimestamp")) + "<BR>");
                              }
                              // insert the timestamp of the last occurrence
                              if (! "".equals(thisChild.getAttribute("lastTimestamp"))) {
                                  html.println("Most recent occurrence in the log: " + escapeHtml(thisChild.getAttribute("lastTimestamp")) + "<BR>");
                              }
                              html.println("Number of occurrences in the log: " + escapeHtml(thisChild.getAttribute("repetitions")) + "<BR>");
                          } else {
                              // only one occurrence.  Insert the log record and hyperlink it
                              if ("" != thisChild.getAttribute("logRecord")) {
                                  writeLogRec(thisChild.getAttribute("logRecord"));
                                  html.println("<A href=\"" + logRecFile + "#" + (logRecAnchor++) +
                                           "\">Complete log record</A><BR>");
                              }
                              // insert the timestamp of the only occurrence
                              if (! "".equals(thisChild.getAttribute("firstTimestamp"))) {
                                  html.println("Only occurrence in the log: " + escapeHtml(thisChild.getAttribute("firstTimestamp")) + "<BR>");
                              }
                          }
                      }
                      // Each url child becomes a link whose href is urlString and whose text is
                      // presentationString, both taken as they stand.
                      NodeList grandchildren = thisChild.getChildNodes();
                      for (int k = 0; k < grandchildren.getLength(); k++) {
                          if (grandchildren.item(k).getNodeType() == Node.ELEMENT_NODE) {
                              Element thisGrandchild = (Element) grandchildren.item(k);
                              if (thisGrandchild.getTagName() == "url") {
                                  html.println("<A href=\"" + thisGrandchild.getAttribute("urlString") + "\">" + thisGrandchild.getAttribute("presentationString") + "</A><BR>");
                              }
                          }
                      }
                      html.println("<BR>");
                  } 
              }
          }
      }
  } 

  /**
   * Inserts a timestamp before the last extension, so "refs.html" becomes "refs-<timestamp>.html";
   * a name with no dot just gets "-<timestamp>" appended.
   */
  String getLogRecFilename() {
    String name  = getProject().getProperty("referencedLogRecsFile");
    int index = name.lastIndexOf(".");
    String filename = null;
    if(index != -1)
      filename = name.substring(0, index) + "-" + AnalyzeFiles_V2.getTimestamp() + "." + name.substring(index+1);
    else
      filename = name + "-" + AnalyzeFiles_V2.getTimestamp();
    return filename;
  }
  
  /**
   * Adds one table row to the log-record file, opened by a named anchor equal to the current
   * logRecAnchor; callers increment the counter after building their link.
   */
  private void writeLogRec(String logRec) {
      logRecHtml.println("<TR><TD WIDTH=\"0%\"></TD>");
      // Escaping runs before decodeXMLNewLine, so whatever markup decodeXMLNewLine inserts is left
      // unescaped while the record text itself is escaped.
      logRecHtml.println("\t<TD WIDTH=\"100%\"><a name=\""+logRecAnchor+"\">"+XMLUtils_V2.decodeXMLNewLine(escapeHtml(logRec)));
      logRecHtml.println("<HR>");
      logRecHtml.println("</TD>");
      logRecHtml.println("</TR>");
  }

  /**
   * Replaces the five HTML-special characters with entities, so "a<b & c" becomes "a&lt;b &amp;
   * c"; null is returned as null, not as an empty string.
   */
  private static String escapeHtml(String text) {
      if (text == null) {
          return null;
      }
      StringBuffer sb = new StringBuffer(text.length());
      for (int i = 0; i < text.length(); i++) {
          char c = text.charAt(i);
          switch (c) {
              case '&':  sb.append("&amp;");  break;
              case '<':  sb.append("&lt;");   break;
              case '>':  sb.append("&gt;");   break;
              case '"':  sb.append("&quot;"); break;
              case '\'': sb.append("&#39;");  break;
              default:   sb.append(c);
          }
      }
      return sb.toString();
  }
  
  /**
   * Wraps the current time in java.sql.Time and formats it with the deprecated toLocaleString,
   * which uses the JVM default locale.
   */
  public String getCurrentTimeStamp() 
  {
    Time time = new Time(System.currentTimeMillis());
    return(time.toLocaleString());
  }
   
  /**
   * Returns null rather than throwing when the file doesn't exist, so callers have to check the
   * result before reading.
   */
  BufferedReader getReader(String filename)
    throws Exception
  {
    File file = new File(filename);
    if (file.exists() == false)
    {
      return(null);
    }
    else
    {
      return new BufferedReader(new FileReader(filename));
    }
  }
  
  /**
   * For each fragment file found by getFileList, in that list's order, either inlines its body or
   * copies it beside the report and adds a linked heading, unless the file contains the no-data
   * marker.
   */
  void assembleHTML(PrintWriter pw)
    throws Exception
  {
	  
	File f = new File(autopdreport);
	// Copies go into the canonical directory that holds the main report, so relative hrefs from
	// the report resolve to them.
	String reportDir = f.getParentFile().getCanonicalPath();
	  
    Vector files = getFileList();
    Enumeration e = files.elements();
    while (e.hasMoreElements())
    {
      String filename = (String)e.nextElement();
      String type = getIncludeType(filename);
      File file = new File(filename);
      String name = file.getName();
      // The title is read before the no-data check, so every listed fragment is opened once for
      // its title even if it is skipped later.
      String title = getTitle(filename);

      // Test whether the file has the no-data message in it.
      // If so, then do not display the file.
      BufferedReader testReader = getReader(filename);
      boolean noData = false;
      if (testReader != null)
      {
        // Read through the file and look for the NO_DATA_MESSAGE value.
        boolean eof = false;
        while (eof == false)
        {
          String theLine = testReader.readLine();
          if (theLine == null)
          {
            eof = true;
          }
          else if (-1 != theLine.indexOf(ProblemAnalysisOutput_V2.NO_DATA_MESSAGE))
          {
            noData = true;
            break;
          }
        }
        testReader.close();
      }
      
      if (noData == false)
      {
        pw.println("<HR>");
        BufferedReader reader = getReader(filename);
        if(reader != null) {
          // "inline" comes from the file-name suffix (see getIncludeType) and is compared ignoring
          // case; any other suffix, or null, makes the file a separate linked page.
          if("inline".equalsIgnoreCase(type))
            appendHTML(reader, pw);
          else{
            copyHTML(reader, reportDir + "/" + name);
            pw.println("<H3>"+title+"</H3>");
            pw.println("<A href=\""+name+"\">"+title+"</a>");
            pw.println("<br>");
          }
          reader.close();
        }
      }
    }
  }
  
  /**
   * Copies line by line and ends each line with the platform separator; the reader is not closed
   * here, so the caller closes it.
   */
  void copyHTML(BufferedReader reader, String name)
    throws Exception
  {
	  
	PrintWriter html=null;
    html = new PrintWriter (new FileOutputStream(name));
    String line;

    while ((line = reader.readLine()) != null)
    {
      html.println(line);
    }

    html.close();
	return;
  }
  
  /**
   * Copies sourceFile into destDir under its own file name, and closes both reader and writer
   * itself.
   */
  void copyHTML(String sourceFile, String destDir)
  	throws Exception
  {
	File file = new File(sourceFile);
	String name = file.getName();
	  
	BufferedReader reader = getReader(sourceFile);  
	  
	PrintWriter html=null;
    html = new PrintWriter (new FileOutputStream(destDir + "/" + name));
    String line;

    while ((line = reader.readLine()) != null)
    {
      html.println(line);
    }
    reader.close();
    html.close();
	return;
  }

  /**
   * Returns the text of the first line that starts with <H3> or <h3>, or null when no such line
   * exists.
   */
  String getTitle(String filename)
    throws Exception
  {
    BufferedReader reader = getReader(filename);
    String line;

    while ((line = reader.readLine()) != null)
    {
      if (line.startsWith("<H3>") || line.startsWith("<h3>"))
      {
        // Drops the first four and last five characters, so "<H3>Disk usage</H3>" gives "Disk
        // usage"; this relies on the closing tag ending the line.
        String title = line.substring(4, line.length()-5);
        reader.close();
        return(title);
      }
    }

    reader.close();
    return(null);
  }

  /**
   * Copies only the lines strictly between a line starting with <BODY and one starting with
   * </BODY; for the lines "<BODY>", "x" and "</BODY>", only "x" is written.
   */
  void appendHTML(BufferedReader reader, PrintWriter pw)
    throws Exception
  {
    String line;
    boolean writeHtml = false;

    while ((line = reader.readLine()) != null)
    {
      // The close test runs before the write and the open test after it, which keeps both body tag
      // lines themselves out of the output.
      if (line.startsWith("</BODY") || line.startsWith("</body"))
        writeHtml = false;
      if (writeHtml)
        pw.println(line);
      if (line.startsWith("<BODY") || line.startsWith("<body"))
        writeHtml = true;
    }
  }
  
  /**
   * Reads the folder named by analysis.fragment.directory; an absent folder or a plain file gives
   * an empty list, and no fragments appear.
   */
  Vector getFileList()
    throws Exception
  {
    Vector list = new Vector();
    String path = getProject().getProperty("analysis.fragment.directory");
    File fileFolder =  new File(path);
    String[] files;
    if (fileFolder.isDirectory()) 
    {
      // File.list gives no guaranteed order, so fragment order in the report follows whatever
      // order the file system returns.
      files = fileFolder.list();
      if(files.length > 0){
        for (int i=0;i<files.length;i++) 
        {
          // Only names starting with "fragment" are assembled; every other file in the folder is
          // copied beside the report unchanged.
          if(files[i].startsWith("fragment"))
            list.add(path + File.separator + files[i]);
          else{
        	File f = new File(autopdreport);
        	String reportDir = f.getParentFile().getCanonicalPath();
        	copyHTML(path + File.separator + files[i], reportDir);
          }
        }          
      } 
    }
    return(list);
  }

  /**
   * Lists files in analysis.file.directory whose names start with prefix, as full paths; the list
   * is empty when the directory is absent.
   */
  Vector getAnalysisFileList(String prefix) 
  throws Exception
{
  Vector list = new Vector();
  String dir = getProject().getProperty("analysis.file.directory");
  File fileFolder =  new File(dir);
  String[] files;
  if (fileFolder.isDirectory()) 
  {
    
    files = fileFolder.list();
    if(files.length > 0){
      for (int i=0; i < files.length; i++) 
      {
        if(files[i].startsWith(prefix))
          list.add(dir + File.separator + files[i]);
      }          
    } 
    
  }
  return(list);
}

  /**
   * Takes the text after the last underscore and drops the final five characters, so
   * "fragment1_inline.html" yields "inline"; a path with no underscore yields null.
   */
  String getIncludeType(String path)
  {
    int index = path.lastIndexOf("_");
    String type = null;
    if(index != -1)
      type = path.substring(index+1,path.length()-5);
    return(type);
  }


  public static void main(String[] args)
  {

  }

  public String getAutopdname() {
      return autopdname;
  }

  /**
   * Ant calls these setters to fill in the task's attributes before execute runs.
   */
  public void setAutopdname(String autopdname) {
      this.autopdname = autopdname;
  }

  public String getAutopdreport() {
      return autopdreport;
  }

  public void setAutopdreport(String autopdReport) {
      this.autopdreport = autopdReport;
  }

  public String getAutopdversion() {
      return autopdversion;
  }

  public void setAutopdversion(String autopdVersion) {
      this.autopdversion = autopdVersion;
  }


}
