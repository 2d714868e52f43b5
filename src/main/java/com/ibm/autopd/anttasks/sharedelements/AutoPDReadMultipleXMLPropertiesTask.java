/*
 * Reads attribute values from the XML node at path and publishes them as Ant properties without
 * changing the file. Each nested xml_attribute that has both a name and a result gets its own
 * property, filled by a getMultipleAttributes call on that single name with the flag true.
 * Afterwards all names are read together with the flag false, and if return_list is set the
 * combined string goes into that one property. return_delimiter is passed to both kinds of call.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.utils.sharedelements.DocumentModifier_V2;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AutoPDReadMultipleXMLPropertiesTask extends Task {
	private static final String Copyright = "(C) COPYRIGHT " + "Sample Software Ltd., 2006."
			+ " All Rights Reserved * Licensed Materials - Property of Sample Software "
			+ "US Government Users Restricted Rights - Use, duplication " + "or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Sample Software Ltd.";

	private String filename;

	private String path;

	/**
	 * The path separator handed to DocumentModifier_V2; it defaults to ".".
	 */
	private String delimiter = ".";

	private String return_delimiter;

	private String return_list;

	private Vector attributes = new Vector();

	public void execute() throws BuildException {
		DocumentModifier_V2 dm = new DocumentModifier_V2(filename);
		dm.setPropertyDelimiter(delimiter);
		Vector attrs = new Vector();
		for (int i = 0; i < attributes.size(); i++) {
			String propertyname = ((AutoPDXMLAttributeTask) attributes.get(i)).getName();
			// The name joins the combined list even when it has no result property, and even when
			// it is null.
			attrs.add(propertyname);
			String resultname = ((AutoPDXMLAttributeTask) attributes.get(i)).getResult();
			if (propertyname != null && resultname != null) {
				Vector temp = new Vector();
				temp.add(propertyname);
				// temp holds only this one name, so the call returns values for that attribute
				// alone.
				String attrvalues = dm.getMultipleAttributes(path, temp, return_delimiter, true);
				getProject().setProperty(resultname, attrvalues);
			}
		}
		// This runs even with no nested attributes, in which case it is passed an empty list.
		String results = dm.getMultipleAttributes(path, attrs, return_delimiter, false);
		// A null result or an unset return_list leaves the property untouched.
		if (results != null && return_list != null) {
			getProject().setProperty(return_list, results);
		}
		// we don't write back to the xml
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

	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * @ant.not-required
	 * @ant.type default="."
	 */
	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getReturn_delimiter() {
		return return_delimiter;
	}

	public void setReturn_delimiter(String return_delimiter) {
		this.return_delimiter = return_delimiter;
	}

	public String getReturn_list() {
		return return_list;
	}

	/**
	 * @ant.not-required
	 */
	public void setReturn_list(String return_list) {
		this.return_list = return_list;
	}

	public void addXml_Attribute(AutoPDXMLAttributeTask attr) {
		attributes.add(attr);
	}

}
