/*
 * Decides whether one CBE event element passes the configured filter and, if so, turns it into a
 * set of named output values. setCBEMatchedInfo parses the element into a CBEInfo, asks cbeMatch
 * to test the XMLDelimiterInfo's match list against it, and on success fills a MatchedInfo from
 * the group list and hands it to the FileAnalysisOutput under the configured output and format
 * names. Both outcomes are logged with the event's timestamp. The two static strings are an
 * opening and closing CommonBaseEvents root for the 1.0.1 event schema.
 */
package com.ibm.autopd.xmldoc;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.extract.FileAnalysisOutput;
import com.ibm.autopd.extract.MatchedInfo;
import com.ibm.autopd.utils.XMLUtils;

import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.Project;
import org.w3c.dom.Element;

/**
 * Provides convenience methods for supporting CBE formats
 */

public class CBESupport {
  private static final String Copyright = "(C) COPYRIGHT International Business Machines Corp., 2005, 2006. All Rights Reserved * Licensed Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	
  	/**
  	 * Opening root tag declaring the CBE 1.0.1 default namespace, the XML Schema instance
  	 * namespace and the schema location; it pairs with version101End.
  	 */
  	public static String version101Pre =
  		"<CommonBaseEvents xmlns=\"http://www.ibm.com/AC/commonbaseevent1_0_1\"\n" + 
         " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" + 
  		 " xsi:schemaLocation=\"http://www.ibm.com/AC/commonbaseevent1_0_1 commonbaseevent1_0_1.xsd\">";	
	
  	public static String version101End = "</CommonBaseEvents>";
  	
	/**
	 * Each group picks one value by its xmlTarget: entireCBE stores the whole element as encoded
	 * XML, the cbe targets store the matching CBEInfo field, and a group with any other target
	 * adds nothing. The MatchedInfo is added only when the filter passes, so a rejected event
	 * leaves fao unchanged. Nothing here is caught, so exceptions from parsing, encoding or the
	 * output reach the caller.
	 */
	public static void setCBEMatchedInfo(XMLDelimiterInfo xdi, Element xmlElm, String logRecStr, FileAnalysisOutput fao) throws Exception {
	  	MatchedInfo mi = new MatchedInfo();
	  	CBEInfo cbi = new CBEInfo(xmlElm);
	  	AutoPDStandardLogger logger = AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()); 
	  	
	  	if(cbeMatch(xdi, cbi) == true) {
	  		logger.log(xdi.getLogRecordElementType()
	  				+ " with start timestamp " + cbi.getTimestamp() + " passed the filter.",6201,Project.MSG_INFO,"com.ibm.autopd.xmldoc.CBESupport",3);
	  		Vector groups = xdi.getGroupsInfo().getGroups();
	  		Iterator it = groups.iterator();
			while(it.hasNext()) {
				XMLGroupInfo group = (XMLGroupInfo)it.next();
				if("entireCBE".equalsIgnoreCase(group.getXmlTarget())) {
					mi.addGroup(group.getDisplayName(), XMLUtils.encodeXML(xmlElm));
				}else if("cbeSituationCategory".equalsIgnoreCase(group.getXmlTarget())) {
					mi.addGroup(group.getDisplayName(), cbi.getSitCat());
				}else if("cbeSeverity".equalsIgnoreCase(group.getXmlTarget())) {
					mi.addGroup(group.getDisplayName(), cbi.getSeverity());
				}else if("cbeTimestamp".equalsIgnoreCase(group.getXmlTarget())) {
					mi.addGroup(group.getDisplayName(), cbi.getTimestamp());
				}else if("cbeMsgId".equalsIgnoreCase(group.getXmlTarget())) {
					mi.addGroup(group.getDisplayName(), cbi.getMsgId());
				}
			}
			// Format and output names come from the group configuration, so every event matched
			// under one XMLDelimiterInfo goes to the same output.
			String format = xdi.getGroupsInfo().getFormatName();
			String outputName = xdi.getGroupsInfo().getOutputName();
			fao.addContent(outputName,format,mi);
			
	  	}else{
	  		logger.log(xdi.getLogRecordElementType()
	  				+ " with start timestamp " + cbi.getTimestamp() + " did not pass the filter.",6202,Project.MSG_INFO,"com.ibm.autopd.xmldoc.CBESupport",3);	  		
	  	}	  	
	}
	  
	/**
	 * Treats the top-level match list as an AND: each entry must hold, and the first failure
	 * returns false. An empty list returns false, so an event with no filter configured never
	 * passes. An entry whose type or target is not recognised is skipped and does not reject the
	 * event. Example: with a severity string atom and an xmlOr of two msgId atoms, an event passes
	 * only when the severity atom holds and at least one of the msgId atoms holds.
	 */
	private static boolean cbeMatch(XMLDelimiterInfo xdi, CBEInfo cbe) {
	  	Vector matches = xdi.getXmlMatches();
	  	Iterator it = matches.iterator();
	  	
	  	while(it.hasNext()) {
	  		boolean atomNegated=false;
	  		XMLMatchInfo match = (XMLMatchInfo)it.next();
	  		// Only "true" or "1", in any case, mark the entry negated; any other value leaves it
	  		// positive, and the flag is handed to XMLMatch to apply.
	  		if(match.getNegated().equalsIgnoreCase("true") || match.getNegated().equalsIgnoreCase("1")) {
	  			atomNegated = true;
	  		}
	  		//match one xml, or compound xmlOr
	  		if(match.getType().equalsIgnoreCase("xmlStringAtom")) {//Xml String
	  			// The four target checks are separate ifs, but a target can equal only one of
	  			// these names, so at most one comparison runs per atom.
	  			if(match.getXmlTarget().equalsIgnoreCase("cbeSituationCategory")) {//Check Xml Target in Atom
	  				if(!XMLMatch.xmlStringMatch(match.getValue(), cbe.getSitCat(), atomNegated)) {
	  					return false;
	  				}
	  			}
	  			if(match.getXmlTarget().equalsIgnoreCase("cbeSeverity")) {
	  				if(!XMLMatch.xmlStringMatch(match.getValue(), cbe.getSeverity(), atomNegated)) {
	  					return false;
	  				}
	  			}
	  			if(match.getXmlTarget().equalsIgnoreCase("cbeTimestamp")) {
	  				if(!XMLMatch.xmlStringMatch(match.getValue(), cbe.getTimestamp(), atomNegated)) {
	  					return false;
	  				}
	  			}
	  			if(match.getXmlTarget().equalsIgnoreCase("cbeMsgId")) {
	  				if(!XMLMatch.xmlStringMatch(match.getValue(), cbe.getMsgId(), atomNegated)) {
	  					return false;
	  				}
	  			}
	  		}//EOif xmlStringAtom
	  		// Numeric atoms also pass the entry's operator; every CBEInfo value is a string, and
	  		// XMLMatch does the numeric comparison.
	  		if(match.getType().equalsIgnoreCase("xmlNumericAtom")) {
	  			if(match.getXmlTarget().equalsIgnoreCase("cbeSituationCategory")) {
	  				if(!XMLMatch.xmlNumericMatch(match.getValue(), cbe.getSitCat(), match.getOperator(), atomNegated)) {
	  					return false;
	  				}
	  			}
	  			if(match.getXmlTarget().equalsIgnoreCase("cbeSeverity")) {
	  				if(!XMLMatch.xmlNumericMatch(match.getValue(), cbe.getSeverity(), match.getOperator(), atomNegated)) {
	  					return false;
	  				}
	  			}
	  			if(match.getXmlTarget().equalsIgnoreCase("cbeTimestamp")) {
	  				if(!XMLMatch.xmlNumericMatch(match.getValue(), cbe.getTimestamp(), match.getOperator(), atomNegated)) {
	  					return false;
	  				}
	  			}
	  			if(match.getXmlTarget().equalsIgnoreCase("cbeMsgId")) {
	  				if(!XMLMatch.xmlNumericMatch(match.getValue(), cbe.getMsgId(), match.getOperator(), atomNegated)) {
	  					return false;
	  				}
	  			}
	  		}
	  		
	  		// An xmlOr holds if any child atom holds, and the loop stops at the first child that
	  		// matches. Children are tested with the negated flag of the xmlOr entry itself, not
	  		// with their own. An xmlOr with no children, or whose children all have unrecognised
	  		// types or targets, fails and rejects the event.
	  		if(match.getType().equalsIgnoreCase("xmlOr")) {
	  			Vector orChildren = match.getXmlMatches();
	  			Iterator it2 = orChildren.iterator();
	  			boolean orMatch = false;
	  			while(it2.hasNext() && orMatch==false) {
	  				XMLMatchInfo match2 = (XMLMatchInfo)it2.next();
	  			
	  				if(match2.getType().equalsIgnoreCase("xmlStringAtom")){//Xml String Matching against Xml Elements
	  					if(match2.getXmlTarget().equalsIgnoreCase("cbeSituationCategory")){
	  						if(XMLMatch.xmlStringMatch(match2.getValue(), cbe.getSitCat(), atomNegated)){
	  							orMatch=true;
	  						}
	  					}else if(match2.getXmlTarget().equalsIgnoreCase("cbeSeverity")){
	  						if(XMLMatch.xmlStringMatch(match2.getValue(), cbe.getSeverity(), atomNegated)){
	  							orMatch=true;
	  						}
	  					}else if(match2.getXmlTarget().equalsIgnoreCase("cbeTimestamp")){
	  						if(XMLMatch.xmlStringMatch(match2.getValue(), cbe.getTimestamp(), atomNegated)){
	  							orMatch=true;
	  						}
	  					}else if(match2.getXmlTarget().equalsIgnoreCase("cbeMsgId")){
	  						if(XMLMatch.xmlStringMatch(match2.getValue(), cbe.getMsgId(), atomNegated)){
	  							orMatch=true;
	  						}
	  					}
	  				}
	  				if(match2.getType().equalsIgnoreCase("xmlNumericAtom")){
	  					if(match2.getXmlTarget().equalsIgnoreCase("cbeSituationCategory")){
	  						if(XMLMatch.xmlNumericMatch(match2.getValue(), cbe.getSitCat(), match2.getOperator(), atomNegated)){
	  							orMatch=true;
	  						}
	  					}else if(match2.getXmlTarget().equalsIgnoreCase("cbeSeverity")){
	  						if(XMLMatch.xmlNumericMatch(match2.getValue(), cbe.getSeverity(), match2.getOperator(), atomNegated)){
	  							orMatch=true;
	  						}
	  					}else if(match2.getXmlTarget().equalsIgnoreCase("cbeTimestamp")){
	  						if(XMLMatch.xmlNumericMatch(match2.getValue(), cbe.getTimestamp(), match2.getOperator(), atomNegated)){
	  							orMatch=true;
	  						}
	  					}else if(match2.getXmlTarget().equalsIgnoreCase("cbeMsgId")){
	  						if(XMLMatch.xmlNumericMatch(match2.getValue(), cbe.getMsgId(), match2.getOperator(), atomNegated)){
	  							orMatch=true;
	  						}
	  					}
	  				}
	  			}
	  			
	  			if(orMatch==false) return false;
	  		}
	  		
	  	}
	  	if(matches.size()>0) return true;
	  	else return false;
	  	
	}
}
