/*
 * Groups the format order definitions of one named output, keyed by each format's own name,
 * together with the output's name and type. ProblemAnalysisOutput_V2 looks up an output by name
 * and then asks it for a format by name to get the column order.
 */
package com.ibm.autopd.extract.sharedelements;

import java.util.HashMap;

public class OutputFormatInfo_V2
{
    private static final String	Copyright	= "(C) COPYRIGHT Sample Vendor Inc., 2005, 2006." + " All Rights Reserved * Licensed Materials - Property of Sample Vendor US Government"
																							+ " Users Restricted Rights - Use, duplication or disclosure restricted by"
																							+ " GSA ADP Schedule Contract with Sample Vendor Inc.";

    String			name;
    String			type;
    HashMap			formats	= new HashMap();

    public static void main(String[] args)
    {

    }

    /**
     * A format whose name is already stored replaces the earlier entry.
     */
    public void addFormat(FormatOrderInfo_V2 foi)
    {
	formats.put(foi.getName(), foi);
    }

    public FormatOrderInfo_V2 getFormat(String name)
    {
	return (FormatOrderInfo_V2)formats.get(name);
    }

    public HashMap getFormats()
    {
	return formats;
    }

    public String getName()
    {
	return name;
    }

    public String getType()
    {
	return type;
    }

    public void setFormats(HashMap map)
    {
	formats = map;
    }

    public void setName(String string)
    {
	name = string;
    }

    public void setType(String string)
    {
	type = string;
    }

}
