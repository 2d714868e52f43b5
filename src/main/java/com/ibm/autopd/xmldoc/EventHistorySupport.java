/*
 * Filters one event-history XML element against the match tree held by an XMLDelimiterInfo and,
 * when it passes, copies selected fields into the analysis output. setEventHistoryMatchedInfo
 * wraps the element in an EventHistoryInfo and asks eventHistoryMatch whether every top-level
 * criterion holds. It logs the verdict, and on success maps each configured group's target to a
 * value in a MatchedInfo, which is filed under the group set's output and format names. Matching
 * and group mapping use the same six target names, and groups also accept entireUpdateEvent.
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

public class EventHistorySupport
 {
    private static final String Copyright = "(C) COPYRIGHT Example Vendor Inc., "+
      "2005, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor Inc. "+
      "US Government Users Restricted Rights - Use, duplication or disclosure "+
      "restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
    // xml for event history
    public static String eventHistoryPre = "<event-history>";
    public static String eventHistoryEnd = "</event-history>";

    public EventHistorySupport()
    {
    }

    /**
     * Called once per candidate element: xdi supplies the criteria and group layout, and fao
     * receives the result. Nothing is added to fao when the filter fails, so a rejected record
     * leaves only the log message behind. The logger is looked up on every call from the current
     * project.
     */
    public static void setEventHistoryMatchedInfo(XMLDelimiterInfo xdi, Element xmlElm, String logRecStr, FileAnalysisOutput fao) throws Exception {
      // set up the matched info object
      MatchedInfo mi = new MatchedInfo();

      // set up the logger
      AutoPDStandardLogger logger = AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject());

      // get an event history info object from the Element
      EventHistoryInfo ehi = new EventHistoryInfo(xmlElm);

      // Matching runs before any group lookup, so field extraction happens only for records that
      // pass.
      if (eventHistoryMatch(xdi,ehi)) {
        // Messages 6201 and 6202 separate pass from fail in the log; both are logged at info level
        // with the start timestamp to identify the record.
        logger.log(xdi.getLogRecordElementType()+" with start timestamp "+
          ehi.getStartTimestamp()+" passed the filter.",
          6201,
          Project.MSG_INFO,
          "com.ibm.autopd.xmldoc.EventHistorySupport", 3);

        // Groups are processed in the order they were added from the configuration, so MatchedInfo
        // receives them in that order.
        Vector groups = xdi.getGroupsInfo().getGroups();
        for (Iterator it = groups.iterator(); it.hasNext();) {
          XMLGroupInfo group = (XMLGroupInfo)it.next();
          // Targets are compared ignoring case, and a group whose target is none of the seven
          // names adds nothing. For entireUpdateEvent the whole element is stored XML-encoded
          // instead of a single field. For example, a group with xmlTarget "updateType" and
          // displayName "Type" adds the pair ("Type", ehi.getUpdateType()).
          if ("entireUpdateEvent".equalsIgnoreCase(group.getXmlTarget()))
            mi.addGroup(group.getDisplayName(),
              XMLUtils.encodeXML(xmlElm));
          else if ("updateEventId".equalsIgnoreCase(group.getXmlTarget()))
            mi.addGroup(group.getDisplayName(), ehi.getId());
          else if ("updateAction".equalsIgnoreCase(group.getXmlTarget()))
            mi.addGroup(group.getDisplayName(), ehi.getUpdateAction());
          else if ("updateType".equalsIgnoreCase(group.getXmlTarget()))
            mi.addGroup(group.getDisplayName(), ehi.getUpdateType());
          else if ("updateEventStartTimestamp".equalsIgnoreCase(group.getXmlTarget()))
            mi.addGroup(group.getDisplayName(), ehi.getStartTimestamp());
          else if ("updateEventEndTimestamp".equalsIgnoreCase(group.getXmlTarget()))
            mi.addGroup(group.getDisplayName(), ehi.getEndTimestamp());
          else if ("updateEventResult".equalsIgnoreCase(group.getXmlTarget()))
            mi.addGroup(group.getDisplayName(), ehi.getResult());
        }
        // now put the MatchedInfo object into the outputObject
        String format = xdi.getGroupsInfo().getFormatName();
        String outputName = xdi.getGroupsInfo().getOutputName();
        // Format and output names come from the first formatref under xmlGroups and stay null if
        // none was configured.
        fao.addContent(outputName,format,mi);
      } else {
        logger.log(xdi.getLogRecordElementType()+" with start timestamp "+
          ehi.getStartTimestamp()+" did not pass the filter.",
          6202,
          Project.MSG_INFO,
          "com.ibm.autopd.xmldoc.EventHistorySupport", 3);
      }

    }

    /**
     * Returns true only when every top-level entry in xdi's match list holds (a logical AND). An
     * xmlOr entry holds when at least one of its children does. Entries whose type or target is
     * not one of the known names impose no condition. With an empty list, the result comes from
     * the matchAll flag instead.
     */
    private static boolean eventHistoryMatch(XMLDelimiterInfo xdi,
        EventHistoryInfo eventHistory) {
      // see if the specified match criteria are all satisfied by the log record

      Vector matches = xdi.getXmlMatches();
      for (Iterator it = matches.iterator(); it.hasNext();) {
        // Reset for every entry so that one atom's negation never carries over to the next.
        boolean atomNegated = false;
        XMLMatchInfo match = (XMLMatchInfo) it.next();
        // Negation accepts "true" or "1" in any case; any other value, including an empty
        // attribute, means not negated.
        if ("true".equalsIgnoreCase(match.getNegated()) || "1".equalsIgnoreCase(match.getNegated()))
          atomNegated = true;
          
        // Match xml atom nodes
        if (match.getType().equalsIgnoreCase("xmlStringAtom")) {
            // Each target test is a separate if, but a target equals at most one name, so only one
            // comparison runs per atom. The first failing atom ends the whole match with false.
            if (match.getXmlTarget().equalsIgnoreCase("updateEventId")) {
              if (!XMLMatch.xmlStringMatch(match.getValue(),
                eventHistory.getId(), atomNegated)) {
                return false;
              }
            }
            if (match.getXmlTarget().equalsIgnoreCase("updateAction")) {
              if (!XMLMatch.xmlStringMatch(match.getValue(),
                eventHistory.getUpdateAction(), atomNegated)) {
                return false;
              }
            }
            if (match.getXmlTarget().equalsIgnoreCase("updateType")) {
              if (!XMLMatch.xmlStringMatch(match.getValue(),
                eventHistory.getUpdateType(), atomNegated)) {
                return false;
              }
            }
            if (match.getXmlTarget().equalsIgnoreCase("updateEventStartTimestamp")) {
              if (!XMLMatch.xmlStringMatch(match.getValue(),
                eventHistory.getStartTimestamp(), atomNegated)) {
                return false;
              }
            }
            if (match.getXmlTarget().equalsIgnoreCase("updateEventEndTimestamp")) {
              if (!XMLMatch.xmlStringMatch(match.getValue(),
                eventHistory.getEndTimestamp(), atomNegated)) {
                return false;
              }
            }
            if (match.getXmlTarget().equalsIgnoreCase("updateEventResult")) {
              if (!XMLMatch.xmlStringMatch(match.getValue(),
                eventHistory.getResult(), atomNegated)) {
                return false;
              }
            }
        }
        // Numeric atoms compare the record field with the asserted value using the atom's
        // operator. For example, operator lessThan, value "5" and a record id "3" gives 3 < 5,
        // which is true. A field that does not parse as an integer makes the atom fail, or pass if
        // it is negated.
        if (match.getType().equalsIgnoreCase("xmlNumericAtom")) {
            if (match.getXmlTarget().equalsIgnoreCase("updateEventId")) {
              if (!XMLMatch.xmlNumericMatch(match.getValue(),
                eventHistory.getId(), match.getOperator(), atomNegated)) {
                return false;
              }
            }
            if (match.getXmlTarget().equalsIgnoreCase("updateAction")) {
              if (!XMLMatch.xmlNumericMatch(match.getValue(),
                eventHistory.getUpdateAction(), match.getOperator(),
                atomNegated)) {
                return false;
              }
            }
            if (match.getXmlTarget().equalsIgnoreCase("updateType")) {
              if (!XMLMatch.xmlNumericMatch(match.getValue(),
                eventHistory.getUpdateType(), match.getOperator(), atomNegated)) {
                return false;
              }
            }
            if (match.getXmlTarget().equalsIgnoreCase("updateEventStartTimestamp")) {
              if (!XMLMatch.xmlNumericMatch(match.getValue(),
                eventHistory.getStartTimestamp(), match.getOperator(), atomNegated)) {
                return false;
              }
            }
            if (match.getXmlTarget().equalsIgnoreCase("updateEventEndTimestamp")) {
              if (!XMLMatch.xmlNumericMatch(match.getValue(),
                eventHistory.getEndTimestamp(), match.getOperator(), atomNegated)) {
                return false;
              }
            }
            if (match.getXmlTarget().equalsIgnoreCase("updateEventResult")) {
              if (!XMLMatch.xmlNumericMatch(match.getValue(),
                eventHistory.getResult(), match.getOperator(), atomNegated)) {
                return false;
              }
            }
        }
        // Process nested atoms associated with an OR
        if (match.getType().equalsIgnoreCase("xmlOr")) {
          // An OR with no children leaves orMatch false, so it rejects the record.
          Vector orChildren = match.getXmlMatches();
          boolean orMatch = false;
          // The loop condition stops at the first child that holds. Each child is tested with its
          // own negation flag.
          for (Iterator it2 = orChildren.iterator(); it2.hasNext() && !orMatch;) {
            XMLMatchInfo match2 = (XMLMatchInfo) it2.next();
            // The shared atomNegated variable is overwritten for each child here, so the OR
            // entry's own negation flag is not applied to the OR result.
            atomNegated = "true".equalsIgnoreCase(match2.getNegated()) || "1".equalsIgnoreCase(match2.getNegated());
            // A child of any other type, such as a nested xmlOr, is skipped and leaves orMatch
            // unchanged.
            if (match2.getType().equalsIgnoreCase("xmlStringAtom")) {
                if (match2.getXmlTarget().equalsIgnoreCase("updateEventId")) {
                  if (XMLMatch.xmlStringMatch(match2.getValue(),
                    eventHistory.getId(), atomNegated)) {
                    orMatch = true;
                  }
                }
                else if (match2.getXmlTarget().equalsIgnoreCase("updateAction")) {
                  if (XMLMatch.xmlStringMatch(match2.getValue(),
                    eventHistory.getUpdateAction(), atomNegated)) {
                    orMatch = true;
                  }
                }
                else if (match2.getXmlTarget().equalsIgnoreCase("updateType")) {
                  if (XMLMatch.xmlStringMatch(match2.getValue(),
                        eventHistory.getUpdateType(), atomNegated)) {
                    orMatch = true;
                  }
                }
                else if (match2.getXmlTarget().equalsIgnoreCase("updateEventStartTimestamp")) {
                  if (XMLMatch.xmlStringMatch(match2.getValue(),
                      eventHistory.getStartTimestamp(), atomNegated)) {
                    orMatch = true;
                  }
                }
                else if (match2.getXmlTarget().equalsIgnoreCase("updateEventEndTimestamp")) {
                  if (XMLMatch.xmlStringMatch(match2.getValue(),
                      eventHistory.getEndTimestamp(), atomNegated)) {
                    orMatch = true;
                  }
                }
                else if (match2.getXmlTarget().equalsIgnoreCase("updateEventResult")) {
                  if (XMLMatch.xmlStringMatch(match2.getValue(),
                    eventHistory.getResult(), atomNegated)) {
                    orMatch = true;
                  }
                }
            }
            if (match2.getType().equalsIgnoreCase("xmlNumericAtom")) {
                if (match2.getXmlTarget().equalsIgnoreCase("updateEventId")) {
                  if (XMLMatch.xmlNumericMatch(match2.getValue(),
                    eventHistory.getId(), match2.getOperator(), atomNegated)) {
                    orMatch = true;
                  }
                }
                else if (match2.getXmlTarget().equalsIgnoreCase("updateAction")) {
                  if (XMLMatch.xmlNumericMatch(match2.getValue(),
                    eventHistory.getUpdateAction(), match2.getOperator(),
                    atomNegated)) {
                    orMatch = true;
                  }
                }
                else if (match2.getXmlTarget().equalsIgnoreCase("updateType")) {
                  if (XMLMatch.xmlNumericMatch(match2.getValue(),
                    eventHistory.getUpdateType(), match2.getOperator(),
                    atomNegated)) {
                    orMatch = true;
                  }
                }
                else if (match2.getXmlTarget().equalsIgnoreCase("updateEventStartTimestamp")) {
                  if (XMLMatch.xmlNumericMatch(match2.getValue(),
                    eventHistory.getStartTimestamp(), match2.getOperator(), atomNegated)) {
                    orMatch = true;
                  }
                }
                else if (match2.getXmlTarget().equalsIgnoreCase("updateEventEndTimestamp")) {
                  if (XMLMatch.xmlNumericMatch(match2.getValue(),
                    eventHistory.getEndTimestamp(), match2.getOperator(), atomNegated)) {
                    orMatch = true;
                  }
                }
                else if (match2.getXmlTarget().equalsIgnoreCase("updateEventResult")) {
                  if (XMLMatch.xmlNumericMatch(match2.getValue(),
                    eventHistory.getResult(), match2.getOperator(), atomNegated)) {
                    orMatch = true;
                  }
                }
            }
          }
          // One failing OR group rejects the record, just as a failing atom does.
          if (!orMatch) {
            return false;
          }
        }
      }
      // Reaching here with a non-empty list means every entry held. The matchAll check below is
      // case-sensitive, unlike the negated check, so "True" is not accepted.
      if (matches.size()>0)
        return true;

      // maybe there was nothing to match when we got here
      // so return true if matchAll
      if (xdi.getMatchAll().equals("true") || xdi.getMatchAll().equals("1"))
        return true;

      // if we got here, get out with false
      return false;

    }

}
