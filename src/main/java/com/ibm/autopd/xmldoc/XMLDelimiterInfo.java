/*
 * Parses one delimiter configuration element into the pieces EventHistorySupport needs: the log
 * record's element type and level, the matchAll flag with a list of XMLMatchInfo criteria, and an
 * XMLGroupsInfo of output groups. The DOM constructor reads each section from the first descendant
 * with the matching tag and leaves the related fields null when that section is absent. The
 * no-argument constructor only creates empty match and group containers.
 */
package com.ibm.autopd.xmldoc;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDelimiterInfo 
  {
    private static final String Copyright = "(C) COPYRIGHT Example Vendor Inc., "+
      "2005, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor Inc. "+
      "US Government Users Restricted Rights - Use, duplication or disclosure "+
      "restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
    String id;
    String documentXsd;
    String matchAll;
    Vector xmlMatches;
    String logRecordElementType;
    String levelSpecification;
    XMLGroupsInfo groupsInfo;

    /**
     * Ensures xmlMatches and groupsInfo are never null, so callers can iterate them even when no
     * xmlMatch or xmlGroups element exists.
     */
    public XMLDelimiterInfo() {
        xmlMatches = new Vector();
        groupsInfo = new XMLGroupsInfo();
    }

    /**
     * getElementsByTagName searches all descendants, not just direct children, and only the first
     * hit for each tag is used. DOM getAttribute returns an empty string for a missing attribute,
     * so id and documentXsd are never null here.
     */
    public XMLDelimiterInfo(Element elm)    {
        this();
        id = elm.getAttribute("id");
        documentXsd = elm.getAttribute("documentXsd");
        
        // Set log record element type and level
        NodeList logRecordsNL = elm.getElementsByTagName("xmlLogRecord");
        Element logRecordElm = null;
        if ( (logRecordsNL != null) && (logRecordsNL.getLength() > 0) ) {
          logRecordElm = (Element) logRecordsNL.item(0);
          logRecordElementType = logRecordElm.getAttribute("elementType");
          levelSpecification = logRecordElm.getAttribute("level");
        }
        
        // Set match conditions
        NodeList xmlMatchNL = elm.getElementsByTagName("xmlMatch");
        Element xmlMatchElm = null;
        if ( (xmlMatchNL != null) && (xmlMatchNL.getLength() > 0) ) {
          xmlMatchElm = (Element) xmlMatchNL.item(0);
          matchAll = xmlMatchElm.getAttribute("matchAll");
          addXMLMatches(xmlMatchElm);
        }

        // Set groups and output format
        NodeList xmlGroupsNL = elm.getElementsByTagName("xmlGroups");
        Element xmlGroupsElm = null;
        if ( (xmlGroupsNL != null) && (xmlGroupsNL.getLength() > 0) ) {
          xmlGroupsElm = (Element) xmlGroupsNL.item(0);
          addXMLGroups(xmlGroupsElm);
        }
        
    }
    
    /**
     * Only direct element children become criteria; text and comment nodes between them are
     * skipped. Repeated calls append, so criteria accumulate.
     */
    public void addXMLMatches(Element elm) {
      NodeList xmlMatchNL = elm.getChildNodes();
      if ( (xmlMatchNL != null) && (xmlMatchNL.getLength() > 0) ) {
        for (int i = 0; i < xmlMatchNL.getLength(); i++) {
          Node node = xmlMatchNL.item(i);

          if (node instanceof Element) {
            Element elmMatch = (Element) xmlMatchNL.item(i); 
            XMLMatchInfo xmlm = new XMLMatchInfo(elmMatch);
            xmlMatches.addElement(xmlm);
          }
          
        }
      }
    }

    /**
     * Every xmlGroup descendant is appended in document order, and only the first formatref
     * supplies the format and output names.
     */
    public void addXMLGroups(Element elm) {
      NodeList formatNL = elm.getElementsByTagName("formatref");
      NodeList groupNL = elm.getElementsByTagName("xmlGroup");
      if ( (groupNL != null) && (groupNL.getLength() > 0) ) {
        for (int i = 0; i < groupNL.getLength(); i++) {
          Element elmGroup = (Element) groupNL.item(i); 
          XMLGroupInfo groupInfo = new XMLGroupInfo(elmGroup);
          groupsInfo.addGroupInfo(groupInfo);
        }
      }
      if ( (formatNL != null) && (formatNL.getLength() > 0) ) {
        Element formatElm = (Element)formatNL.item(0);
        groupsInfo.setFormatName(formatElm.getAttribute("formatName"));
        groupsInfo.setOutputName(formatElm.getAttribute("outputName"));
      }
    }

    public String getId()   {
      return id;
    }

    public String getDocumentXsd()   {
      return documentXsd;
    }

    public void setId(String newValue)  {
      id = newValue;
    }
    
    public String getLogRecordElementType() {
      return logRecordElementType;
    }

    public String getLevelSpecification() {
      return levelSpecification;
    }

    /**
     * Returns the live Vector, so changes made by a caller alter this object's criteria.
     */
    public Vector getXmlMatches()    {
      return xmlMatches;
    }

    public XMLGroupsInfo getGroupsInfo() {
      return groupsInfo;
    }

    public String getMatchAll()    {
      return matchAll;
    }
}
