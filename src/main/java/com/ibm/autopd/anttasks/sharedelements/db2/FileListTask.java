/*
 * Ant task that reads a text file line by line and publishes its non-blank lines, trimmed and
 * joined by the delimiter, as one project property. Each line is prepended as it is read, so the
 * property lists lines in reverse file order, and getOutput removes the trailing delimiter this
 * leaves.
 */
package com.ibm.autopd.anttasks.sharedelements.db2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class FileListTask extends Task {
	
	private static final String Copyright = "(C) COPYRIGHT Sample Vendor Inc., " +
	"2004, 2005. All Rights Reserved * Licensed Materials - " +
	"Property of Sample Vendor US Government Users " +
	"Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with Sample Vendor Inc."; 

	private String inputFile;
	private String delimiter;
	private String outputProperty;
	private String output = "";
	
	public static void main(String[] args) {
		System.out.println("Start Main");

		FileListTask ft = new FileListTask();
		
		ft.setInputFile("c:/temp/db2ilist.txt");
		ft.setDelimiter(":");
		

		ft.execute();
		System.out.println("Output: " + ft.getOutput());
		
		System.out.println("End Main");
	}
	
	public void execute() throws BuildException {
		
		try {
			BufferedReader reader = new BufferedReader(new FileReader(inputFile));
			
			String line = "";
			String curr;
			
			while ((line = reader.readLine()) != null) {
				curr = line.trim();
				// Whitespace-only lines are dropped: lines "a", "", "b" with ":" build "b:a:",
				// which getOutput reduces to "b:a".
				if (curr.length() > 0) output = curr + delimiter + output;
			}		
			reader.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// If the file cannot be read, a stack trace is printed and whatever was collected is still
		// published, possibly an empty string.
		getProject().setProperty(outputProperty, getOutput());
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getInputFile() {
		return inputFile;
	}

	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
	}

	public String getOutput() {
		if (output.length() > 0) {
			output = output.substring(0, output.lastIndexOf(delimiter));
		}
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public String getOutputProperty() {
		return outputProperty;
	}

	public void setOutputProperty(String outputProperty) {
		this.outputProperty = outputProperty;
	}
}
