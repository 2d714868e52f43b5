/*
 * Bean that Ant fills from one nested xml_attribute element. The owning XML task reads name and
 * value and, when reading, stores into the property named by result.
 */
package com.ibm.autopd.anttasks.sharedelements;

import org.apache.tools.ant.Task;

/**
 * One attribute of the XML property tasks, the nested &lt;xml_attribute&gt; element: the
 * attribute name (or ELEMENT**TEXT for the element's text), the value to write and the property
 * that receives the value read.
 */
public class AutoPDXMLAttributeTask extends Task {

	private String name;

	private String value;

	/**
	 * Holds the name of a property, not the value that was read.
	 */
	private String result;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
