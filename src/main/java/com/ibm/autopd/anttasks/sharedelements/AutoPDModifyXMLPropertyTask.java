/*
 * Sets attribute values on the XML node addressed by path in filename, one for each nested
 * xml_attribute child, through DocumentModifier_V2, with delimiter as the path separator. No
 * element is created; path is passed unchanged to setAttributeValue for every attribute.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.utils.sharedelements.DocumentModifier_V2;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AutoPDModifyXMLPropertyTask extends Task {
	private static final String Copyright = "(C) COPYRIGHT " + "Sample Software Ltd., 2006."
			+ " All Rights Reserved * Licensed Materials - Property of Sample Software "
			+ "US Government Users Restricted Rights - Use, duplication " + "or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Sample Software Ltd.";

	private String filename;

	private String path;

	private String delimiter;

	private Vector attributes = new Vector();

	public void execute() throws BuildException {
		DocumentModifier_V2 dm = new DocumentModifier_V2(filename);
		dm.setPropertyDelimiter(delimiter);
		for (int i = 0; i < attributes.size(); i++) {
			String propertyname = ((AutoPDXMLAttributeTask) attributes.get(i)).getName();
			String valuename = ((AutoPDXMLAttributeTask) attributes.get(i)).getValue();
			// Attributes with a null value are skipped; each remaining name and value pair is
			// applied in the order the children were added.
			if (valuename != null) {
				dm.setAttributeValue(path, propertyname, valuename);
			}
		}
	}

	/**
	 * Ant calls this once per nested xml_attribute element.
	 */
	public void addXml_Attribute(AutoPDXMLAttributeTask attr) {
		attributes.add(attr);
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
