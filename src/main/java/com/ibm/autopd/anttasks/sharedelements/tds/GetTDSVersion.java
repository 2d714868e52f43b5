/*
 * An Ant task that scans a text file for lines containing 'version:'. It skips the first such line
 * and takes everything after the colon on the second one, trimmed, as the result. The value is
 * printed and stored in the Ant property named by outputProperty. If fewer than two such lines
 * exist, the property gets the empty string.
 */
package com.ibm.autopd.anttasks.sharedelements.tds;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class GetTDSVersion extends Task {

private static final String Copyright = 
		"(C) COPYRIGHT Example Software Company, 2004, 2005. All Rights Reserved " +
		"* Licensed Materials - Property of Example Software Company US Government Users Restricted Rights - Use, " +
		"duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Company.";
	
	private String inputFile;
	private String output = "";
	private String outputProperty;

	public static void main(String[] args){
		System.out.println("Start Main");
		GetTDSVersion ft = new GetTDSVersion();
		ft.setInputFile("c:/temp/autopdzip/autopd/tdsconfig/monitor.ldif");
		ft.execute();
		System.out.println("Output: " + ft.getOutput());
		System.out.println("End Main");
	}

	public GetTDSVersion(){
		super();
	}
	
	public void execute() throws BuildException{
		try {
			BufferedReader reader = new BufferedReader(new FileReader(inputFile));
			String line = "";
			// Holds the match position, which is then reused as the start offset of the value.
			int index = -1;
			boolean skippedFirst = false;
			while ( (line = reader.readLine()) != null ){
				// ignore empty lines
				if (line.length() <= 0)
					continue;
				// indexOf finds the text anywhere in the line, so an attribute such as
				// 'someversion:' also counts as a match.
				if ((index = line.indexOf("version:")) != -1){
					if (skippedFirst){
						// The colon found from the match position is the one inside 'version:'
						// itself, and the offset steps past it. For example, 'version: 1.2 '
						// yields '1.2' after trim.
						index = line.indexOf(':', index) + 1;
						output = line.substring(index).trim();
						// Only the second match is used, and no further lines are read.
						break;
					}
					// ignore the first version: line
					skippedFirst = true;
				}
			}
		} catch (IOException e) {
			// Read errors are only printed. The property is still set, possibly to the empty
			// initial value.
			e.printStackTrace();
		}
		System.out.println(output);
		getProject().setProperty(outputProperty, output);
	}

	public String getOutput() {
		return output;
	}

	public String getInputFile() {
		return inputFile;
	}

	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
	}
	
    public String getOutputProperty() {
        return outputProperty;
    }

    public void setOutputProperty(String outputProperty) {
        this.outputProperty = outputProperty;
    }


}
