/*
 * Ant task that turns the input path into a dotted form and stores it in the property named by
 * outputProperty.
 */
package com.ibm.autopd.anttasks.sharedelements.ihs;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/*
 * Turns a directory path into a dotted hierarchy: the drive colon becomes "..",
 * path separators become ".", and the last path element is dropped.
 */

public class GetDottedHierarchy extends Task {
	
	private static final String Copyright = "(C) COPYRIGHT Sample Vendor Inc., " +
	"2004, 2005. All Rights Reserved * Licensed Materials - " +
	"Property of Sample Vendor US Government Users " +
	"Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with Sample Vendor Inc."; 

	private String outputProperty;
	private String input;
	private String output;
	

	public void execute() throws BuildException {
		output = input;
		//colon --> ..,  backslash(es) -> ., forward slashes -> .
		if (output.indexOf(':') != -1) {
			output = output.replace('/', '\\');
			output = output.substring(0, 1) + ".." + output.substring(output.indexOf(':')+2,output.lastIndexOf('\\'));
			output = output.replace('\\', '.');			
		} else {
			// Without a colon, the first character and the last element are cut: "/a/b/c" gives
			// "a/b", then "a.b".
			output = output.substring(1, output.lastIndexOf ('/'));
			output = output.replace('/', '.');
		}
		
		getProject().setProperty(outputProperty, output);
	}
	
	public String getOutput () {
		return output;
	}

	public String getInput() {
		return input;
	}
	public void setInput(String arg) {
		input = arg;
	}

	public String getOutputProperty() {
		return outputProperty;
	}
	public void setOutputProperty(String outputProperty) {
		this.outputProperty = outputProperty;
	}
	

}
