/*
 * Holds one matched record: the name of the format it matched and its group values, stored as
 * strings in a map keyed by group name. getGroup returns null for a name that was never added, and
 * adding a name again replaces its earlier value.
 */
package com.ibm.autopd.extract.sharedelements;

import java.util.HashMap;

public class MatchedInfo_V2
{
    private static final String	Copyright	= "(C) COPYRIGHT Sample Vendor Inc., 2004, 2006." + " All Rights Reserved * Licensed Materials - Property of Sample Vendor US Government"
	    + " Users Restricted Rights - Use, duplication or disclosure restricted by"
	    + " GSA ADP Schedule Contract with Sample Vendor Inc.";

    String format;
    HashMap groups = new HashMap();

    public String getFormat()
    {
	return format;
    }

    public HashMap getGroups()
    {
	return groups;
    }

    public void setFormat(String string)
    {
	format = string;
    }

 
    public void addGroup(String name, String value)
    {
	groups.put(name, value);
    }

    public String getGroup(String name)
    {
	return (String)groups.get(name);
    }
}
