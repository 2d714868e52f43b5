/*
 * Pairs a record field name (xmlTarget) with the label its value is stored under.
 * EventHistorySupport picks the value by the target and uses displayName as the key in
 * MatchedInfo.
 */
package com.ibm.autopd.xmldoc;

import org.w3c.dom.Element;

public class XMLGroupInfo 
  {
    private static final String Copyright = "(C) COPYRIGHT Example Vendor Inc., "+
      "2005, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor Inc. "+
      "US Government Users Restricted Rights - Use, duplication or disclosure "+
      "restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
    String xmlTarget;
    String displayName;
    
    public XMLGroupInfo(Element elm)    {
        xmlTarget = elm.getAttribute("xmlTarget");
        displayName = elm.getAttribute("displayName");
    }
    
    public String getXmlTarget()    {
    	return xmlTarget;
    }

    public String getDisplayName()    {
    	return displayName;
    }
    
    public void setXmlTarget(String newValue)   {
      xmlTarget = newValue;
    }
    
    public void setDisplayName(String newValue)   {
      displayName = newValue;
    }

    /**
     * Produces two lines, target then display name, each ending in a newline;
     * XMLGroupsInfo.toString joins these together.
     */
    public String toString() {
        String str = "";
        
        str += ("xmlTarget: " + xmlTarget+"\n");
        str += ("displayName: " + displayName+"\n");
        
        return str;
    }
}
