/*
 * Filters parsed Common Base Event elements against the match conditions held in an
 * XMLDelimiterInfo and records the wanted fields of each event that passes. setCBEMatchedInfo
 * wraps the element in CBEInfo, asks cbeMatch whether it passes, and logs either outcome with the
 * event's timestamp. For a passing event, each configured group adds one display-name/value pair
 * to a MatchedInfo_V2, which is handed to the FileAnalysisOutput_V2 under the groups' output name
 * and format. cbeMatch joins top-level conditions with AND and an xmlOr condition with OR.
 */
package com.ibm.autopd.xmldoc.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.extract.sharedelements.FileAnalysisOutput_V2;
import com.ibm.autopd.extract.sharedelements.MatchedInfo_V2;
import com.ibm.autopd.utils.sharedelements.XMLUtils_V2;
import com.ibm.autopd.xmldoc.CBEInfo;
import com.ibm.autopd.xmldoc.XMLDelimiterInfo;
import com.ibm.autopd.xmldoc.XMLGroupInfo;
import com.ibm.autopd.xmldoc.XMLMatch;
import com.ibm.autopd.xmldoc.XMLMatchInfo;

import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.Project;
import org.w3c.dom.Element;

public class CBESupport_V2 {
  private static final String Copyright = "(C) COPYRIGHT Example Software Corp., 2005, 2006. All Rights Reserved * Licensed Materials - Property of Example Software Corp. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Corp.";
  
	//add version 1.0.1 constants
	public static String  version101Pre="<CommonBaseEvents xmlns=\"http://www.ibm.com/AC/commonbaseevent1_0_1\"\n" +
		" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
		" xsi:schemaLocation=\"http://www.ibm.com/AC/commonbaseevent1_0_1 commonbaseevent1_0_1.xsd\">";
	/**
	 * The pair forms the opening and closing tags of a CommonBaseEvents root element that uses the
	 * 1.0.1 namespace and schema location.
	 */
	public static String  version101End="</CommonBaseEvents>";
	
	/**
	 * Called once per extracted record; the DOM element is what gets matched and read, while the
	 * output object collects results across calls.
	 */
	public static void setCBEMatchedInfo(XMLDelimiterInfo xdi,Element xmlElm, String logRecStr, FileAnalysisOutput_V2 fao) throws Exception{
		MatchedInfo_V2 mi=new MatchedInfo_V2();
		// CBEInfo supplies the four fields that both the filter and the groups read: situation
		// category, severity, timestamp and message id.
		CBEInfo cbi=new CBEInfo(xmlElm);
		AutoPDStandardLogger logger = AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject());
		//Check if match or not
		if(CBESupport_V2.cbeMatch(xdi, cbi)){	
			logger.log(xdi.getLogRecordElementType() 
					   + " with start timestamp " + cbi.getTimestamp()
					   + " passed the filter.",  6201,  Project.MSG_INFO,
					      "com.ibm.autopd.xmldoc.CBESupport", 3);
			// Groups are handled in their stored order; a group whose target is none of the five
			// names below adds nothing, and the name test ignores case.
			Vector groups=xdi.getGroupsInfo().getGroups();
			for(Iterator it=groups.iterator();it.hasNext();){
				XMLGroupInfo group=(XMLGroupInfo)it.next();
				if("entireCBE".equalsIgnoreCase(group.getXmlTarget())){
					// The whole event is serialised and each newline becomes a br tag, so the text
					// keeps its line breaks when shown as HTML.
					mi.addGroup(group.getDisplayName(),XMLUtils_V2.ElementToString(xmlElm).replace("\n", "<br>"));
				}else if("cbeSituationCategory".equalsIgnoreCase(group.getXmlTarget())){
					mi.addGroup(group.getDisplayName(),cbi.getSitCat());
				}else if("cbeSeverity".equalsIgnoreCase(group.getXmlTarget())){
					mi.addGroup(group.getDisplayName(),cbi.getSeverity());
				}else if("cbeTimestamp".equalsIgnoreCase(group.getXmlTarget())){
					mi.addGroup(group.getDisplayName(),cbi.getTimestamp());
				}else if("cbeMsgId".equalsIgnoreCase(group.getXmlTarget())){
					mi.addGroup(group.getDisplayName(),cbi.getMsgId());
				}
			}
            // All groups of one delimiter share a single output name and format, so every matched
            // event from it lands in the same output entry.
            String format=xdi.getGroupsInfo().getFormatName();
			String outputName=xdi.getGroupsInfo().getOutputName();
			fao.addContent(outputName,format, mi);
		}else{
			// A rejected event adds nothing to the output; only this log line records it.
			logger.log(xdi.getLogRecordElementType() 
					   + " with start timestamp " + cbi.getTimestamp()
					   + " did not pass the filter." , 6202,  Project.MSG_INFO,
					      "com.ibm.autopd.xmldoc.CBESupport", 3);
		}
	}
	
    /**
     * Match to a Common Base Event.
     * @param xdi Delimiter info holding the xml match conditions
     * @param cbe Common Base Event 
     * @return true if CBE is matched
     */
    private static boolean cbeMatch(XMLDelimiterInfo xdi, CBEInfo cbe){
    	  // Conditions are ANDed in list order: the first one that fails returns false at once,
    	  // and the ones after it are not checked.
    	  Vector matches=xdi.getXmlMatches();
    	  for(Iterator it=matches.iterator();it.hasNext();){
    		  // Reset for each condition so one condition's negation never carries over to the
    		  // next.
    		  boolean atomNegated=false;
    		  XMLMatchInfo match=(XMLMatchInfo)it.next();
    		  // Only "true" or "1", in any case, negate; every other value means not negated.
    		  // A top-level xmlOr has no negated value and is not negated.
    		  if("true".equalsIgnoreCase(match.getNegated()) || "1".equalsIgnoreCase(match.getNegated())){
    			  atomNegated=true;
    		  }
              //check if it is xmlAtom
    		  if(match.getType().equalsIgnoreCase("xmlStringAtom")){
    			  if(match.getXmlTarget().equalsIgnoreCase("cbeSituationCategory")){
    				  if(!XMLMatch.xmlStringMatch(match.getValue(),cbe.getSitCat(),atomNegated)){
                          return false;
    				  }
    			  }else if(match.getXmlTarget().equalsIgnoreCase("cbeSeverity")){
    				  if(!XMLMatch.xmlStringMatch(match.getValue(), cbe.getSeverity(), atomNegated)){
                          return false;
    				  }
    			  }else if(match.getXmlTarget().equalsIgnoreCase("cbeTimestamp")){
    				  if(!XMLMatch.xmlStringMatch(match.getValue(), cbe.getTimestamp(), atomNegated)){
                          return false;
    				  }
    			  }else if(match.getXmlTarget().equalsIgnoreCase("cbeMsgId")){
    				  if(!XMLMatch.xmlStringMatch(match.getValue(), cbe.getMsgId(), atomNegated)){
                          return false;
    				  }
    			  }
    		  }
    		  // Numeric atoms also pass their operator; as with string atoms, an unknown target
    		  // leaves the condition passed.
    		  if(match.getType().equalsIgnoreCase("xmlNumericAtom")){
    			  if(match.getXmlTarget().equalsIgnoreCase("cbeSituationCategory")){
    				  if(!XMLMatch.xmlNumericMatch(match.getValue(),cbe.getSitCat(),match.getOperator(),atomNegated)){
                          return false;
    				  }
    			  }else if(match.getXmlTarget().equalsIgnoreCase("cbeSeverity")){
    				  if(!XMLMatch.xmlNumericMatch(match.getValue(), cbe.getSeverity(), match.getOperator(), atomNegated)){
                          return false;
    				  }
    			  }else if(match.getXmlTarget().equalsIgnoreCase("cbeTimestamp")){
    				  if(!XMLMatch.xmlNumericMatch(match.getValue(), cbe.getTimestamp(), match.getOperator(), atomNegated)){
                          return false;
    				  }
    			  }else if(match.getXmlTarget().equalsIgnoreCase("cbeMsgId")){
    				  if(!XMLMatch.xmlNumericMatch(match.getValue(), cbe.getMsgId(), match.getOperator(), atomNegated)){
                          return false;
    				  }
    			  }
    		  }
              // The xmlOr passes if any child passes. Example: children [severity atom, msgId
              // atom] where the severity atom fails and the msgId atom holds, so orMatch becomes
              // true and the loop stops before any further child.
              if(match.getType().equalsIgnoreCase("xmlOr")){
            	  Vector orChildren=match.getXmlMatches();
                  boolean orMatch=false;
            	  // The !orMatch test ends the loop at the first passing child.
            	  for(Iterator it2=orChildren.iterator();it2.hasNext() && !orMatch;){
                	  XMLMatchInfo match2=(XMLMatchInfo) it2.next();
                	  // Every child is evaluated with its own negation flag.
                	  atomNegated="true".equalsIgnoreCase(match2.getNegated()) || "1".equalsIgnoreCase(match2.getNegated());
                	  if(match2.getType().equalsIgnoreCase("xmlStringAtom")){
              			  if(match2.getXmlTarget().equalsIgnoreCase("cbeSituationCategory")){
              				  if(XMLMatch.xmlStringMatch(match2.getValue(),cbe.getSitCat(),atomNegated)){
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
                	  // A child whose type is neither atom kind, including a nested xmlOr, never
                	  // sets orMatch, so it counts as not passed.
                	  if(match2.getType().equalsIgnoreCase("xmlNumericAtom")){
                		  if(match2.getXmlTarget().equalsIgnoreCase("cbeSituationCategory")){
                			  if(XMLMatch.xmlNumericMatch(match2.getValue(),cbe.getSitCat(),match2.getOperator(),atomNegated)){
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
            	  // An xmlOr with no children, or with only unknown targets, leaves orMatch false
            	  // and rejects the event.
            	  if(!orMatch){
                      return false;
            	  }
              }    		  
    	  }
    	  // An empty condition list returns false, so a delimiter with no conditions lets no event
    	  // through; a non-empty list reaches this point only when every condition passed.
    	  if(matches.size()>0){
              return true;    		  
    	  }else{
    		  return false;
    	  }
    } //end of method cbeMatch
    
}
