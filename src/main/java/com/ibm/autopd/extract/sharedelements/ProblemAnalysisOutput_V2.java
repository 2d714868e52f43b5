/*
 * Renders a log extractor's analysis results as HTML table rows on a PrintWriter.
 * setGeneralLogInfoExtractor must be called first; it stores the extractor and, when the product
 * defines message mapping, loads the catalog lookup, key pattern and URL prefix. generateHtml then
 * walks each file's outputs and each of their formats, printing a header row from the format's
 * column order and one row per matched record. Cell values are HTML-escaped. In columns flagged
 * for catalog lookup, error IDs become links through getAnchorLink, which reads the project's
 * message.search.type, so setProject is needed too.
 */
package com.ibm.autopd.extract.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.knowledge.KnowledgeUtils;
import com.ibm.autopd.utils.RegExpUtils;
import com.ibm.autopd.utils.sharedelements.XMLUtils_V2;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.tools.ant.Project;

public class ProblemAnalysisOutput_V2
{
    private static final String	Copyright	= "(C) COPYRIGHT Sample Vendor Inc., 2004, 2007." + " All Rights Reserved * Licensed Materials - Property of Sample Vendor US Government"
																							+ " Users Restricted Rights - Use, duplication or disclosure restricted by"
																							+ " GSA ADP Schedule Contract with Sample Vendor Inc.";

    public static String		NO_DATA_MESSAGE	= "No record matching the analysis criteria was found.";
    /**
     * Set through the setters; msgLookup, keyPattern and urlPrefix stay null when the product has
     * no message mapping.
     */
    GeneralLogInfoExtractor_V2	extractor;
    MsgLookup_V2				msgLookup;
    String						keyPattern;
    String						urlPrefix;
    /**
     * Error IDs already reported as missing from the catalog, so each warning is logged once per
     * instance.
     */
    Vector						unmatchedMessageIDs	= new Vector();
    Project						project;

    public void setGeneralLogInfoExtractor(GeneralLogInfoExtractor_V2 extractor)
    {
	this.extractor = extractor;
	ProductInfo_V2 pi = extractor.getProductInfo();
	HashMap msgMappingInfo = pi.getMsgMappingInfo();
	// The mapping file path is resolved against the extractor's base directory.
	if (!msgMappingInfo.isEmpty())
	{
	    String baseDir = extractor.getBaseDir();
	    String mappingfile = baseDir + "/" + (String)msgMappingInfo.get(ProductInfo_V2.FILE_NAME);
	    keyPattern = (String)msgMappingInfo.get(ProductInfo_V2.KEY_PATTERN);
	    urlPrefix = (String)msgMappingInfo.get(ProductInfo_V2.URL_PREFIX);
	    msgLookup = new MsgLookup_V2(mappingfile);
	}
    }

    /**
     * Writes nothing when the extractor has no problem description. Otherwise it prints the
     * problem type row and a closing TABLE tag for a table the caller opened, then lists every
     * file's outputs, or a single message instead.
     */
    public void generateHtml(PrintWriter html, String dir) throws Exception
    {

	LinkedList analysisOutputs = extractor.getFileAnalysisOutputs();
	Iterator it = analysisOutputs.iterator();

	// Do not generate HTML block if no problem type (thus no outputs) specified for this instance.
	if (extractor.getProblemDesc() == null)
	{
	    return;
	}

	html.println("<TR><TD WIDTH=\"0%\"></TD>");
	html.println("\t<TD WIDTH=\"100%\">Problem Type for Analysis: " + extractor.getProblemDesc());
	html.println("</TD>");
	html.println("</TR>");
	html.println("</TABLE>");
	html.println("<BR>");



	// A forced stop replaces all output tables with the timeout message, even when some outputs
	// exist.
	if (InfoCollectorThread_V2.isForceStop() == false && analysisOutputs.size() > 0)
	{
	    while (it.hasNext())
	    {
		FileAnalysisOutput_V2 fao = (FileAnalysisOutput_V2)it.next();
		generateHTML(html, fao);
	    }
	}
	else
	{
	    generateNoErrorHTML(html);
	}
    }



	void generateNoErrorHTML(PrintWriter html)
    {
	if (InfoCollectorThread_V2.isForceStop())
	    html.println("<H5>This analysis process was stopped due to timeout.</H5>");
	else
	    html.println("<H5>" + NO_DATA_MESSAGE + "</H5>");
    }

	/**
	 * Prints a file-name header, then one table per non-null format; the inner generateHTML opens
	 * nested tables and a cell that are closed here once it returns.
	 */
	void generateHTML(PrintWriter html, FileAnalysisOutput_V2 fao) throws Exception
    {
	Set formats = fao.getFormats();
	Iterator it = formats.iterator();

	html.println("<TABLE WIDTH=\"100%\">");
	html.println("<TR><TD WIDTH=\"0%\"></TD>");
	html.println("\t<TD WIDTH=\"100%\">File Name: " + fao.getFilename() + "</TD>");
	html.println("</TR>");
	html.println("</TABLE>");

	while (it.hasNext())
	{
	    FormatInfo_V2 info = (FormatInfo_V2)it.next();
	    if (info != null)
	    {
		generateHTML(html, info, fao);
		html.println("\t    </TABLE>");
		html.println("\t</TD>");
		html.println("</TR>");
		html.println("</TABLE>");
	    }
	}
    }

	/**
	 * Two-step lookup: first the output named by the format info, then that output's format of the
	 * same name. Both names must be registered in the extractor's format infos.
	 */
	FormatOrderInfo_V2 getFormatOrderInfo(FormatInfo_V2 info)
    {
	HashMap formatInfoMap = extractor.getFormatInfos();
	OutputFormatInfo_V2 ofi = (OutputFormatInfo_V2)formatInfoMap.get(info.getOutputName());
	return ofi.getFormat(info.getName());
    }

	/**
	 * One column order, from the format order list, drives both the header and every data row so
	 * the cells line up; description and exception columns are 60% wide and all others 20%.
	 */
	void generateHTML(PrintWriter html, FormatInfo_V2 fi, FileAnalysisOutput_V2 fao) throws Exception
    {
	html.println("<TABLE WIDTH=\"100%\">");
	html.println("<TR><TD WIDTH=\"0%\"></TD>");
	html.println("\t<TD WIDTH=\"100%\">");
	html.println("\t\t<TABLE WIDTH=\"100%\" BORDER=\"1\">");

	html.println("\t\t\t<TR>");

	fi.getName();

	FormatOrderInfo_V2 foi = getFormatOrderInfo(fi);
	LinkedList orders = foi.getOrders();
	Iterator it = orders.iterator();
	while (it.hasNext())
	{
	    String key = (String)it.next();
	    if (key.equalsIgnoreCase("description") || key.equalsIgnoreCase("exception"))
	    {
		html.println("\t\t\t\t<TD WIDTH=\"60%\"><B>" + key + "</B></TD>");
	    }
	    else
	    {
		html.println("\t\t\t\t<TD WIDTH=\"20%\"><B>" + key + "</B></TD>");
	    }
	}

	// When the file has no content for this format, only the header cells are printed.
	LinkedList list = fao.getContent(fi);
	if (list != null)
	{
	    Iterator itt = list.iterator();
	    while (itt.hasNext())
	    {
		MatchedInfo_V2 mi = (MatchedInfo_V2)itt.next();
		html.println("\t\t\t<TR>");

		it = orders.iterator();
		while (it.hasNext())
		{
		    String key = (String)it.next();
		    // Groups missing from a record show as N/A, so every row has one cell per column.
		    String value = mi.getGroup(key);
		    if (value == null)
			value = "N/A";

		    key.equalsIgnoreCase("description");
		    if (key.equalsIgnoreCase("description") || key.equalsIgnoreCase("exception"))
		    {
			html.println("\t\t\t\t<TD WIDTH=\"60%\"><FONT size=\"-1\">" + getGroupString(key, value, foi) + "</FONT></TD>");
		    }
		    else
		    {
			html.println("\t\t\t\t<TD WIDTH=\"20%\">" + getGroupString(key, value, foi) + "</TD>");
		    }
		}

		html.println("\t\t\t</TR>");
	    }
	}
    }

	String getGroupString(String key, String value, FormatOrderInfo_V2 foi) throws Exception
    {
	// Columns flagged for catalog lookup have their error IDs turned into links; every other value
	// is only escaped. Values come unescaped and are escaped here once; the <br> between the lines
	// of a record is put back as a line break.
	boolean mcLookup = foi.isMsgCatalogLookup(key);
	if (mcLookup)
	{
	    return XMLUtils_V2.decodeXMLNewLine(lookupErrorIDforHTMLLink(value));
	}
	else
	    return XMLUtils_V2.decodeXMLNewLine(escapeHtml(value));
    }

    /**
     * Escapes the five characters that are special in HTML text and attributes. For example, a<b &
     * "c" becomes a&lt;b &amp; &quot;c&quot;. Null input returns null.
     */
    private static String escapeHtml(String s)
    {
	if (s == null)
	    return null;
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++)
	{
	    char c = s.charAt(i);
	    switch (c)
	    {
		case '&': sb.append("&amp;"); break;
		case '<': sb.append("&lt;"); break;
		case '>': sb.append("&gt;"); break;
		case '"': sb.append("&quot;"); break;
		case '\'': sb.append("&#39;"); break;
		default: sb.append(c);
	    }
	}
	return sb.toString();
    }

	/**
	 * Chooses by the project's message.search.type property, compared without regard to case. A
	 * catalog search links to urlPrefix plus the mapped file name, the other known type delegates
	 * to KnowledgeUtils.linkedErrorid, and any other value yields only the escaped ID.
	 */
	public String getAnchorLink(String errorid) {
		String messageSearchType = getProject().getProperty("message.search.type");
		
		if (messageSearchType.equalsIgnoreCase(KnowledgeUtils.MSGCAT_SEARCH)) {
	String msgFilename = null;
	// With no catalog loaded, or no prefix of errorid in it, msgFilename stays null and the ID
	// falls back to plain escaped text.
	if (msgLookup != null)
	    msgFilename = msgLookup.getMsgFilename(msgLookup.getMsgPrefix(errorid));
	System.out.println("msgFilename " + msgFilename);
	if (msgFilename != null)
	    return "<A href=\"" + urlPrefix + msgFilename + "\">" + escapeHtml(errorid) + "</A>";
	else
	{
	    if (!unmatchedMessageIDs.contains(errorid))
	    {
	    	AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("No message catalog entry found for ID " + errorid + ".", 5867, Project.MSG_WARN, this);
			unmatchedMessageIDs.add(errorid);
	    }
	    return escapeHtml(errorid);
	}
	
		}
		else if (messageSearchType.equalsIgnoreCase(KnowledgeUtils.GOOGLE_SEARCH)) {
	
	return KnowledgeUtils.linkedErrorid(errorid,messageSearchType);
	
			
		} else
	return escapeHtml(errorid);
    }

    /**
     * Inserts a line break and four non-breaking spaces before every occurrence of skey. The text
     * itself is not escaped. For example, "a at b" with skey " at" becomes
     * "a<BR>&nbsp;&nbsp;&nbsp;&nbsp; at b".
     */
    private String reformatStackTrace(String st, String skey)
    {
	StringBuffer sb = new StringBuffer();
	int begin = 0, end = 0;
	String key = skey;
	while ((end = st.indexOf(skey, begin)) != -1)
	{
	    String prefix = st.substring(begin, end);
	    sb.append(prefix);
	    sb.append("<BR>&nbsp;&nbsp;&nbsp;&nbsp;");
	    sb.append(st.substring(end, end + skey.length()));
	    begin = end + skey.length();
	}

	String endst = st.substring(begin);
	sb.append(endst);
	return sb.toString();
    }

	/**
	 * Replaces each match of keyPattern's group 1 with a link and escapes the text between
	 * matches; each pass cuts the consumed text off tmpStr, so the next search starts after the
	 * linked ID. For example, a pattern capturing E followed by digits turns "see E12 and E34"
	 * into escaped "see ", a link for E12, " and ", and a link for E34. Without a keyPattern the
	 * whole value is only escaped.
	 */
	String lookupErrorIDforHTMLLink(String value) throws Exception
    {
	String tmpStr = value;
	if (keyPattern != null)
	{
	    Pattern p = RegExpUtils.getPattern(keyPattern);
	    PatternMatcher pm = RegExpUtils.getPatternMatcher();
	    StringBuffer sb = new StringBuffer();
	    while (pm.contains(tmpStr, p))
	    {
		MatchResult mr = pm.getMatch();
		String errorid = mr.group(1);
		int index = tmpStr.indexOf(errorid);

		sb.append(escapeHtml(tmpStr.substring(0, index)));
		sb.append(getAnchorLink(errorid));
		tmpStr = tmpStr.substring(index + errorid.length());
	    }
	    sb.append(escapeHtml(tmpStr));
	    return sb.toString();
	}
	return escapeHtml(value);
    }

    /**
     * @return Returns the project.
     */
    public Project getProject() {
      return project;
    }
    /**
     * @param project The project to set.
     */
    public void setProject(Project project) {
      this.project = project;
    }
}
