/*
 * Holds an ordered list of XMLGroupInfo entries plus the format and output names that decide where
 * matched values are filed. Entries keep insertion order, which EventHistorySupport follows when
 * building each MatchedInfo.
 */
package com.ibm.autopd.xmldoc;

import java.util.Enumeration;
import java.util.Vector;

public class XMLGroupsInfo 
  {
    private static final String Copyright = "(C) COPYRIGHT Example Vendor Inc., "+
      "2005, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor Inc. "+
      "US Government Users Restricted Rights - Use, duplication or disclosure "+
      "restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
    Vector groups;
    String formatName;
    String outputName;
    
    public XMLGroupsInfo() {
        groups = new Vector();
    }
    
    public String getFormatName()    {
    	return formatName;
    }

    public Vector getGroups()    {
    	return groups;
    }
    
    public void addGroupInfo(XMLGroupInfo cgi)  {
      groups.addElement(cgi);
    }
    
    public void setFormatName(String newValue)   {
      formatName = newValue;
    }
    
    /**
     * Replaces the list object itself instead of copying entries into it; later addGroupInfo calls
     * append to the new Vector.
     */
    public void setGroups(Vector newValue)   {
      groups = newValue;
    }

    /**
     * Prints the format name under the label formatref, followed by each group; outputName is not
     * included.
     */
    public String toString() {
        String str = "";
        str += ("formatref: " + formatName+"\n");
        for (Enumeration e = groups.elements(); e.hasMoreElements();) {
            XMLGroupInfo cgi = (XMLGroupInfo)e.nextElement();
            str += cgi.toString();
        }
        return str;
    }

  public String getOutputName() {
    return outputName;
  }

  public void setOutputName(String newValue) {
    outputName = newValue;
  }
}
