/*
 * Reads single attribute values from the XML node at path and copies each into the Ant property
 * named by the matching xml_attribute's result. delimiter, which defaults to ".", is the path
 * separator given to DocumentModifier_V2, and the file is never written.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.utils.sharedelements.DocumentModifier_V2;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AutoPDReadXMLPropertyTask extends Task {
	private static final String Copyright = "(C) COPYRIGHT " + "Sample Software Ltd., 2006."
			+ " All Rights Reserved * Licensed Materials - Property of Sample Software "
			+ "US Government Users Restricted Rights - Use, duplication " + "or disclosure restricted by GSA "
			+ "ADP Schedule Contract with Sample Software Ltd.";
	private String filename;

	private String path;

	private String delimiter=".";

	private Vector attributes = new Vector();

	public void execute() throws BuildException {
		DocumentModifier_V2 dm = new DocumentModifier_V2(filename);
		dm.setPropertyDelimiter(delimiter);
		for (int i=0;i<attributes.size();i++){
			String propertyname=((AutoPDXMLAttributeTask)attributes.get(i)).getName();
			String resultname=((AutoPDXMLAttributeTask)attributes.get(i)).getResult();
			// The lookup runs for every nested attribute, even those with no result property.
			String attribute_value = dm.getAttributeValue(path,propertyname);
			// A null value or a missing result name leaves the property untouched, so any value it
			// already had stays in place.
			if (attribute_value!=null && resultname!=null){
				getProject().setProperty(resultname, attribute_value);
			}
		}
		// we don't write back to the xml 
	}

	/**
	 * Ant adds one entry per nested xml_attribute, and execute reads them in that order.
	 */
	public void addXml_Attribute(AutoPDXMLAttributeTask attr) {
		attributes.add(attr);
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
