/*
 * Adds a new element to an XML file through DocumentModifier_V2 and sets attributes on it from
 * nested xml_attribute children. The element is created under path, with delimiter given to the
 * modifier as the path separator. Attributes are applied only when addElement returns a non-null
 * element.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.utils.sharedelements.DocumentModifier_V2;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Element;

public class AutoPDAddXMLElementTask extends Task {
	private static final String Copyright = "(C) COPYRIGHT " + "Sample Software Ltd., 2006."
			+ " All Rights Reserved * Licensed Materials - Property of Sample Software "
			+ "US Government Users Restricted Rights - Use, duplication " + "or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Sample Software Ltd.";

	private String filename;

	private String path;

	private String delimiter;

	private String elementname;

	private Vector attributes = new Vector();

	public void execute() throws BuildException {
		DocumentModifier_V2 dm = new DocumentModifier_V2(filename);
		dm.setPropertyDelimiter(delimiter);
		// A null result skips every attribute without any message.
		Element element = dm.addElement(path, elementname);
		if (element != null) {
			for (int i = 0; i < attributes.size(); i++) {
				String propertyname = ((AutoPDXMLAttributeTask) attributes.get(i)).getName();
				String valuename = ((AutoPDXMLAttributeTask) attributes.get(i)).getValue();
				// An attribute with a null value is skipped, so a nested element that gives only a
				// name adds nothing.
				if (valuename != null) {
					dm.setAttributeValue(element, propertyname, valuename);
				}
			}
		}
	}

	/**
	 * Ant calls this once per nested xml_attribute; execute applies attributes in this order.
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

	public String getElementname() {
		return elementname;
	}

	public void setElementname(String elementname) {
		this.elementname = elementname;
	}

}
