/*
 * Holds one pattern definition read from an XML element: the pattern text from its value
 * attribute, its named groups and an optional format reference. The element constructor fills
 * these through the setters. The no-argument constructor leaves them unset so callers can fill
 * them one by one.
 */
package com.ibm.autopd.extract.sharedelements;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PatternInfo_V2
{
    private static final String	Copyright	= "(C) COPYRIGHT Sample Vendor Inc., 2004, 2006." + " All Rights Reserved * Licensed Materials - Property of Sample Vendor US Government"
																							+ " Users Restricted Rights - Use, duplication or disclosure restricted by"
																							+ " GSA ADP Schedule Contract with Sample Vendor Inc.";

    String						pattern;
    HashMap						groups		= new HashMap();

    String						format;

    String						outputName;

    public PatternInfo_V2()
    {

    }

    public PatternInfo_V2(Element elm)
    {
	this();
	setPattern(elm.getAttribute("value"));

	// getElementsByTagName matches group elements at any depth below elm, not only direct
	// children; when groups share a name, only the last one is kept.
	NodeList nl = elm.getElementsByTagName("group");
	if (nl != null && nl.getLength() > 0)
	{
	    for (int i = 0; i < nl.getLength(); i++)
	    {
		Element gElm = (Element)nl.item(i);
		String name = gElm.getAttribute("name");
		GroupInfo_V2 value = new GroupInfo_V2(gElm);
		addGroup(name, value);
	    }
	}

	// format handling
	nl = elm.getElementsByTagName("formatref");
	// Only the first formatref is used. Without one, format and outputName stay null; a formatref
	// missing an attribute gives an empty string instead.
	if (nl != null && nl.getLength() > 0)
	{
	    Element fElm = (Element)nl.item(0);
	    setFormat(fElm.getAttribute("formatName"));
	    setOutputName(fElm.getAttribute("outputName"));
	}
    }

    public String getFormat()
    {
	return format;
    }

    public HashMap getGroups()
    {
	return groups;
    }

    public void addGroup(String name, GroupInfo_V2 value)
    {
	groups.put(name, value);
    }

    public String getPattern()
    {
	return pattern;
    }

    public void setFormat(String string)
    {
	format = string;
    }

    public void setPattern(String string)
    {
	pattern = string;
    }

    public String getOutputName()
    {
	return outputName;
    }

    public void setOutputName(String string)
    {
	outputName = string;
    }

}
