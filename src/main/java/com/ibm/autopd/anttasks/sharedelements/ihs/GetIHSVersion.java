/*
 * Ant task that reads the first line of a report file and stores the version text from it in the
 * property named by outputProperty.
 */
package com.ibm.autopd.anttasks.sharedelements.ihs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class GetIHSVersion extends Task {
	
	private static final String Copyright = "(C) COPYRIGHT Sample Vendor Inc., " +
	"2004, 2005. All Rights Reserved * Licensed Materials - " +
	"Property of Sample Vendor US Government Users " +
	"Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with Sample Vendor Inc."; 

	private String outputProperty;
	private String inputFile;
	
	public GetIHSVersion(){
		super();
	}
	
	public void execute() throws BuildException {
		File file = new File(inputFile);
		String line = "";
		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			
			String firstLine = br.readLine(); //Read the first line, that's all we need.
			
			//The first line of the IHS report reads "IBM HTTP Server <version>",
			//so lop off the first 15 characters
			if (firstLine!=null) {
				line = firstLine.trim();
				// The prefix is exactly 15 characters long, so substring(15) keeps what follows
				// it: the prefix, a space and "1.2" give "1.2". A first line without the prefix is
				// kept whole after trimming.
				if (line.startsWith("IBM HTTP Server")) {
					line = line.substring(15).trim(); 
				}
			}
			
			//close the readers
			fr.close();
			br.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// If the file is empty or cannot be read, line stays "" and that empty string is still
		// stored; with no outputProperty set, nothing is stored.
		if (outputProperty != null) {
			getProject().setProperty(outputProperty, line);
		}
    }
	
	public String getInputFile() {
		return inputFile;
	}

	public void setInputFile(String inputValue) {
		inputFile = inputValue;
	}
	public String getOutputProperty() {
		return outputProperty;
	}
	public void setOutputProperty(String outputProperty) {
		this.outputProperty = outputProperty;
	}
}
