package com.ibm.autopd.xmldoc.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.extract.sharedelements.FileAnalysisOutput_V2;
import com.ibm.autopd.extract.sharedelements.MatchedInfo_V2;
import com.ibm.autopd.utils.sharedelements.XMLUtils_V2;
import com.ibm.autopd.xmldoc.EventHistoryInfo;
import com.ibm.autopd.xmldoc.XMLDelimiterInfo;
import com.ibm.autopd.xmldoc.XMLGroupInfo;
import com.ibm.autopd.xmldoc.XMLMatch;
import com.ibm.autopd.xmldoc.XMLMatchInfo;

import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.Project;
import org.w3c.dom.Element;

/**
 * The EventHistorySupport_V2 class contains support for the
 * event-history XML element.<br>
 * 
 * 
 * @see com.ibm.autopd.xmldoc.XMLMatch
 */
public class EventHistorySupport_V2 {
	private static final String Copyright = "(C) COPYRIGHT Example Systems Ltd., 2005, 2006. "
			+ "All Rights Reserved * Licensed Materials - Property of Example Systems Ltd. US "
			+ "Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Example Systems Ltd.";

	/**
	 * Constant that defines the start of the XML event history element used
	 * in an AutoPD_Log record - entire element must be parsed.
	 */
	public static String eventHistoryPre = "<event-history>";

	/**
	 * Constant that defines the end of the XML event history element used
	 * in an AutoPD_Log record - entire element must be parsed.
	 */
	public static String eventHistoryEnd = "</event-history>";

	/**
	 * Matches the AutoPD log record against the XMLDelimiterInfo string. This
	 * routine sets the matched values and creates a new content row in the
	 * FileAnalysisOutput.
	 * 
	 * @param xdi
	 *            - the xmlDelimiterInfo object that has been matched againt.
	 * @param xmlElm
	 *            - the update-event child element from the event-history a DOM
	 *            element loaded with the XML log record.
	 * @param logRecStr
	 *            - is the log record in string format
	 * @param fao
	 *            - is the file analysis output where the data is to be put onto
	 *            content lines.
	 * @throws Exception
	 *             - if an error occurs during the parsing
	 * @see com.ibm.autopd.extract.sharedelements.FileAnalysisOutput_V2
	 * @see com.ibm.autopd.xmldoc.XMLDelimiterInfo
	 */
	public static void setEventHistoryMatchedInfo(XMLDelimiterInfo xdi,
			Element xmlElm, String logRecStr, FileAnalysisOutput_V2 fao)
			throws Exception {

		// Filled only when the filter passes. Otherwise it is discarded unused.
		MatchedInfo_V2 mi = new MatchedInfo_V2();
		AutoPDStandardLogger logger = AutoPDStandardLogger
				.getLogger(AutoPDConstants.getCurrentProject());
		// The event history is parsed once from the element and shared by the filter check and the
		// group values below.
		EventHistoryInfo ehi = new EventHistoryInfo(xmlElm);

		if (eventHistoryMatch(xdi, ehi)) {
			logger.log(xdi.getLogRecordElementType() + " with start timestamp "
					+ ehi.getStartTimestamp() + " passed the filter.", 6201,
					Project.MSG_INFO, "com.ibm.autopd.xmldoc.EventHistorySupport", 3);

			// put matched using the groups for event history in XML delimiter
			Vector groups = xdi.getGroupsInfo().getGroups();
			Iterator it = groups.iterator();
			while (it.hasNext()) {
				XMLGroupInfo group = (XMLGroupInfo) it.next();
				// Group targets are compared ignoring case. A group with an unknown target adds
				// nothing to the matched info. Groups are added in the order the delimiter lists
				// them.
				if ("entireUpdateEvent".equalsIgnoreCase(group
						.getXmlTarget())) {
					// The whole update-event element is stored as its XML text, unescaped and with
					// <br> between its lines, rather than a single field.
					mi.addGroup(group.getDisplayName(), XMLUtils_V2
							.ElementToString(xmlElm).replace("\n", "<br>"));
				} else if ("updateEventId"
						.equalsIgnoreCase(group.getXmlTarget())) {
					mi.addGroup(group.getDisplayName(), ehi.getId());
				} else if ("updateAction"
						.equalsIgnoreCase(group.getXmlTarget())) {
					mi.addGroup(group.getDisplayName(), ehi.getUpdateAction());
				} else if ("updateType"
						.equalsIgnoreCase(group.getXmlTarget())) {
					mi.addGroup(group.getDisplayName(), ehi.getUpdateType());
				} else if ("updateEventStartTimestamp"
						.equalsIgnoreCase(group.getXmlTarget())) {
					mi.addGroup(group.getDisplayName(), ehi.getStartTimestamp());
				} else if ("updateEventEndTimestamp"
						.equalsIgnoreCase(group.getXmlTarget())) {
					mi.addGroup(group.getDisplayName(), ehi.getEndTimestamp());
				} else if ("updateEventResult"
						.equalsIgnoreCase(group.getXmlTarget())) {
					mi.addGroup(group.getDisplayName(), ehi.getResult());
				}
			}
			// group Info
			String format = xdi.getGroupsInfo().getFormatName();
			String outputName = xdi.getGroupsInfo().getOutputName();
			// At most one content row is added per call, and only when the filter passed. If no
			// group target is recognised, the row is still added with an empty MatchedInfo_V2.
			fao.addContent(outputName, format, mi);
		} else {
			// Message 6202 is the counterpart of 6201 above. A rejected record produces a log
			// entry only and no content row.
			logger.log(xdi.getLogRecordElementType() + " with start timestamp "
					+ ehi.getStartTimestamp() + " did not pass the filter.",
					6202, Project.MSG_INFO,
					"com.ibm.autopd.xmldoc.EventHistorySupport", 3);
		}
	}

	/**
	 * Checks the event history object to see if it matches the filters provided
	 * in the XML delimiter info object (really the event-history XML elements
	 * in the delimiter file). All filters are checked to see if they match.<br>
	 * If there are filters and they all match, the routine returns true; if
	 * there are no filters, it returns true only when the match-all flag is set
	 * to true, otherwise it returns false.<br>
	 * 
	 * @param xdi
	 *            - the xmlDelimiterInfo object that has been matched againt.
	 * @param eventHistory
	 *            - the event history object to match filters against - which was
	 *            build from the XML log record.
	 * @return - boolean, true if all filters match, or if there are no filters
	 *         and matchAll is set, otherwise false
	 * @see com.ibm.autopd.xmldoc.XMLDelimiterInfo
	 */
	private static boolean eventHistoryMatch(XMLDelimiterInfo xdi,
			EventHistoryInfo eventHistory) {

		// loop on all of the filter XML elements - only for update-event since
		// this is an event history filter. All filter elements must match
		// (they are AND'd together); the children of an xmlOr element are
		// OR'd together.

		boolean matched = true;
		// Every top-level filter must pass (AND). Only xmlOr elements combine their children with
		// OR.
		Vector matches = xdi.getXmlMatches();
		Iterator it = matches.iterator();
		while (it.hasNext()) {
			boolean atomNegated = false;
			XMLMatchInfo match = (XMLMatchInfo) it.next();
			// Negation is set by "true" or "1", compared ignoring case. Any other value, including
			// an empty string, means the atom is not negated. A top-level xmlOr has none.
			if ("true".equalsIgnoreCase(match.getNegated())
					|| "1".equalsIgnoreCase(match.getNegated())) {
				atomNegated = true;
			}

			if (match.getType().equalsIgnoreCase("xmlStringAtom")) {
				if (match.getXmlTarget().equalsIgnoreCase(
						"updateEventId")) {
					matched = XMLMatch.xmlStringMatch(match.getValue(),
							eventHistory.getId(), atomNegated);
				} else if (match.getXmlTarget().equalsIgnoreCase(
						"updateAction")) {
					matched = XMLMatch.xmlStringMatch(match.getValue(),
							eventHistory.getUpdateAction(), atomNegated);
				} else if (match.getXmlTarget().equalsIgnoreCase(
						"updateType")) {
					matched = XMLMatch.xmlStringMatch(match.getValue(),
							eventHistory.getUpdateType(), atomNegated);
				} else if (match.getXmlTarget().equalsIgnoreCase(
						"updateEventStartTimestamp")) {
					matched = XMLMatch.xmlStringMatch(match.getValue(),
							eventHistory.getStartTimestamp(), atomNegated);
				} else if (match.getXmlTarget().equalsIgnoreCase(
						"updateEventEndTimestamp")) {
					matched = XMLMatch.xmlStringMatch(match.getValue(),
							eventHistory.getEndTimestamp(), atomNegated);
				} else if (match.getXmlTarget().equalsIgnoreCase(
						"updateEventResult")) {
					matched = XMLMatch.xmlStringMatch(match.getValue(),
							eventHistory.getResult(), atomNegated);
				}
				// Any earlier false has already returned, so matched is still true here. An atom
				// whose target is not one of the six names therefore passes.
				if (matched == false) {
					return false;
				}
			}
			// This is a separate if rather than else-if, but a match has only one type, so at most
			// one branch runs. Types other than the three handled here are ignored and do not
			// affect the result.
			if (match.getType().equalsIgnoreCase("xmlNumericAtom")) {
				if (match.getXmlTarget().equalsIgnoreCase(
						"updateEventId")) {
					matched = XMLMatch.xmlNumericMatch(match.getValue(),
							eventHistory.getId(), match.getOperator(),
							atomNegated);
				} else if (match.getXmlTarget().equalsIgnoreCase(
						"updateAction")) {
					matched = XMLMatch.xmlNumericMatch(match.getValue(),
							eventHistory.getUpdateAction(), match.getOperator(),
							atomNegated);
				} else if (match.getXmlTarget().equalsIgnoreCase(
						"updateType")) {
					matched = XMLMatch.xmlNumericMatch(match.getValue(),
							eventHistory.getUpdateType(), match.getOperator(),
							atomNegated);
				} else if (match.getXmlTarget().equalsIgnoreCase(
						"updateEventStartTimestamp")) {
					matched = XMLMatch.xmlNumericMatch(match.getValue(),
							eventHistory.getStartTimestamp(), match
									.getOperator(), atomNegated);
				} else if (match.getXmlTarget().equalsIgnoreCase(
						"updateEventEndTimestamp")) {
					matched = XMLMatch.xmlNumericMatch(match.getValue(),
							eventHistory.getEndTimestamp(),
							match.getOperator(), atomNegated);
				} else if (match.getXmlTarget().equalsIgnoreCase(
						"updateEventResult")) {
					matched = XMLMatch.xmlNumericMatch(match.getValue(),
							eventHistory.getResult(), match.getOperator(),
							atomNegated);
				}
				// As with string atoms, an unrecognised target leaves matched true and does not
				// reject the record.
				if (matched == false) {
					return false;
				}
			}

			if (match.getType().equalsIgnoreCase("xmlOr")) {
				// Starts false, so the xmlOr fails unless some child explicitly matches.
				boolean orMatch = false;
				Vector orChildren = match.getXmlMatches();
				Iterator it2 = orChildren.iterator();
				// The loop stops at the first child that matches, so the remaining children are
				// never evaluated. An xmlOr with no children leaves orMatch false and rejects the
				// record.
				while (it2.hasNext() && orMatch == false) {
					XMLMatchInfo match2 = (XMLMatchInfo) it2.next();
					// Each child is tested with its own negation flag.
					atomNegated = "true".equalsIgnoreCase(match2.getNegated())
							|| "1".equalsIgnoreCase(match2.getNegated());

					if (match2.getType().equalsIgnoreCase(
							"xmlStringAtom")) {
						if (match2.getXmlTarget().equalsIgnoreCase(
								"updateEventId")) {
							orMatch = XMLMatch.xmlStringMatch(match2.getValue(),
									eventHistory.getId(), atomNegated);
						} else if (match2.getXmlTarget().equalsIgnoreCase(
								"updateAction")) {
							orMatch = XMLMatch.xmlStringMatch(match2.getValue(),
									eventHistory.getUpdateAction(), atomNegated);
						} else if (match2.getXmlTarget().equalsIgnoreCase(
								"updateType")) {
							orMatch = XMLMatch.xmlStringMatch(match2.getValue(),
									eventHistory.getUpdateType(), atomNegated);
						} else if (match2.getXmlTarget().equalsIgnoreCase(
								"updateEventStartTimestamp")) {
							orMatch = XMLMatch.xmlStringMatch(match2.getValue(),
									eventHistory.getStartTimestamp(),
									atomNegated);
						} else if (match2.getXmlTarget().equalsIgnoreCase(
								"updateEventEndTimestamp")) {
							orMatch = XMLMatch.xmlStringMatch(match2.getValue(),
									eventHistory.getEndTimestamp(), atomNegated);
						} else if (match2.getXmlTarget().equalsIgnoreCase(
								"updateEventResult")) {
							orMatch = XMLMatch.xmlStringMatch(match2.getValue(),
									eventHistory.getResult(), atomNegated);
						}

					}
					if (match2.getType().equalsIgnoreCase(
							"xmlNumericAtom")) {
						if (match2.getXmlTarget().equalsIgnoreCase(
								"updateEventId")) {
							orMatch = XMLMatch.xmlNumericMatch(match2.getValue(),
									eventHistory.getId(), match2.getOperator(),
									atomNegated);
						} else if (match2.getXmlTarget().equalsIgnoreCase(
								"updateAction")) {
							orMatch = XMLMatch.xmlNumericMatch(match2.getValue(),
									eventHistory.getUpdateAction(), match2
											.getOperator(), atomNegated);
						} else if (match2.getXmlTarget().equalsIgnoreCase(
								"updateType")) {
							orMatch = XMLMatch.xmlNumericMatch(match2.getValue(),
									eventHistory.getUpdateType(), match2
											.getOperator(), atomNegated);
						} else if (match2.getXmlTarget().equalsIgnoreCase(
								"updateEventStartTimestamp")) {
							orMatch = XMLMatch.xmlNumericMatch(match2.getValue(),
									eventHistory.getStartTimestamp(), match2
											.getOperator(), atomNegated);
						} else if (match2.getXmlTarget().equalsIgnoreCase(
								"updateEventEndTimestamp")) {
							orMatch = XMLMatch.xmlNumericMatch(match2.getValue(),
									eventHistory.getEndTimestamp(), match2
											.getOperator(), atomNegated);
						} else if (match2.getXmlTarget().equalsIgnoreCase(
								"updateEventResult")) {
							orMatch = XMLMatch.xmlNumericMatch(match2.getValue(),
									eventHistory.getResult(), match2
											.getOperator(), atomNegated);
						}
					}
				}
				if (orMatch == false) {
					return false;
				}
			}

		}

		// at this point, all filters have passed
		if (matches.size() > 0) {
			// Reaching this point with at least one filter means every filter passed.
			return true;
		}
		// This is only reached when the delimiter has no filters. Unlike the negated flag, the
		// comparison is case-sensitive, so "TRUE" counts as false. getMatchAll() must not return
		// null.
		if (xdi.getMatchAll().equals("true")
				|| xdi.getMatchAll().equals("1")) {
			return true;
		}
		return false;

	}

}
