/*
 * Ant task that splits its input at the first double quote, storing the text before it in
 * outputProperty1 and the text after it in outputProperty2.
 */
package com.ibm.autopd.anttasks.sharedelements.ihs;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class GetIncludeLevel extends Task {

	private static final String Copyright = "(C) COPYRIGHT Sample Vendor Inc., " +
	"2004, 2005. All Rights Reserved * Licensed Materials - " +
	"Property of Sample Vendor US Government Users " +
	"Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with Sample Vendor Inc."; 

	private String outputProperty1;
	private String outputProperty2;
	private String input;
	
	public void execute() throws BuildException {
		
		String fileAndLevel = input;
		String file;
		String level;
		
		// Split the input at the first double quote into file and level
		int index;
		// The quote itself goes into neither part, and only the first quote splits: input x"y"z
		// gives "x" and y"z. Without any quote, neither property is set.
		if ((index = fileAndLevel.indexOf('\"')) != -1) {
			file = fileAndLevel.substring(0, index);
			level = fileAndLevel.substring(index + 1);
			
			getProject().setProperty(outputProperty1, file);
			getProject().setProperty(outputProperty2, level);
		}
	}
	
	public String getInput() {
		return input;
	}
	
	public void setInput(String inputValue) {
		input = inputValue;
	}
	
	public String getOutputProperty1() {
		return outputProperty1;
	}
	
	public void setOutputProperty1(String outputProperty) {
		this.outputProperty1 = outputProperty;
	}
	
	public void setOutputProperty2(String outputProperty) {
		this.outputProperty2 = outputProperty;
	}
}
