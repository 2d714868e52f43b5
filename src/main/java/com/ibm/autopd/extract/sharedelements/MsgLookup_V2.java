/*
 * Maps message-ID prefixes to message file names, which are read from a properties file at
 * construction. getMsgPrefix finds a prefix contained in an error ID, and getMsgFilename turns
 * that prefix into a file name, so callers chain the two. The errors and msgParsers maps are only
 * held here and exposed through getters and setters.
 */
package com.ibm.autopd.extract.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.tools.ant.Project;

public class MsgLookup_V2
{
    private static final String	Copyright	= "(C) COPYRIGHT Sample Vendor Inc., 2005, 2006." + " All Rights Reserved * Licensed Materials - Property of Sample Vendor US Government"
												+ " Users Restricted Rights - Use, duplication or disclosure restricted by"
												+ " GSA ADP Schedule Contract with Sample Vendor Inc.";

    Properties	msgMapping;
    String		catalogDir;
    String		lang;
    HashMap		errors		= new HashMap();
    HashMap		msgParsers	= new HashMap();

    public MsgLookup_V2(String mappingFileName)
    {
	init(mappingFileName);
    }

    void init(String msgMappingFile)
    {
	msgMapping = new Properties();
	// If opening or loading fails, the error is logged and msgMapping keeps whatever was loaded,
	// which is empty when the file could not be opened; lookups then return null.
	try
	{
	    InputStream is = new FileInputStream(msgMappingFile);

	    msgMapping.load(is);
	    is.close();
	}
	catch (Exception ex)
	{
	    AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Message catalog isn't found due to a lower version Portal Server.",
		    ex, 5910, Project.MSG_ERR, this);
	}
    }

    /**
     * Returns the first key found anywhere inside errorid, not only at its start, in the
     * Properties hash order. With overlapping keys such as ABC and ABCD, either one may be
     * returned for ABCD12. Returns null when no key is contained.
     */
    public String getMsgPrefix(String errorid)
    {
	Set set = msgMapping.keySet();
	Iterator it = set.iterator();
	while (it.hasNext())
	{
	    String errorPrefix = (String)it.next();
	    int index = errorid.indexOf(errorPrefix);
	    if (index != -1)
		return errorPrefix;
	}

	return null;
    }

    public String getMsgFilename(String prefix)
    {
	if (prefix == null)
	    return null;

	return msgMapping.getProperty(prefix);
    }

    public static void main(String[] args)
    {

    }

    public HashMap getErrors()
    {
	return errors;
    }

    public Properties getMsgMapping()
    {
	return msgMapping;
    }

    public HashMap getMsgParsers()
    {
	return msgParsers;
    }

    public void setErrors(HashMap map)
    {
	errors = map;
    }

    public void setMsgMapping(Properties properties)
    {
	msgMapping = properties;
    }

    public void setMsgParsers(HashMap map)
    {
	msgParsers = map;
    }

}
