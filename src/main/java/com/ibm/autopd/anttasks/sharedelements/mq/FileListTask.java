/*
 * An Ant task that reads a text file line by line. From each non-blank line that contains ')', it
 * takes the text between the first '(' and the first ')'. It joins these values with a delimiter
 * into one Ant property, in the reverse of file order. execute reads inputFile and delimiter,
 * builds the output field and publishes it under the name held in outputProperty, going through
 * getOutput.
 */
package com.ibm.autopd.anttasks.sharedelements.mq;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class FileListTask extends Task {

	private static final String Copyright = 
		"(C) COPYRIGHT Example Software Company, 2004, 2005. All Rights Reserved " +
		"* Licensed Materials - Property of Example Software Company US Government Users Restricted Rights - Use, " +
		"duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Company.";

	private String delimiter;
	private String inputFile;
	/**
	 * Holds the accumulated result. It starts empty, each execute call prepends to whatever it
	 * already holds, and getOutput trims it in place.
	 */
	private String output = "";
	private String outputProperty;

	/**
	 * Runs the task on its own with a sample input path and ':' as the delimiter, then prints the
	 * joined result.
	 */
	public static void main(String[] args){
		System.out.println("Start Main");
		FileListTask ft = new FileListTask();
		ft.setInputFile("c:/temp/db2ilist.txt");
		ft.setDelimiter(":");
		ft.execute();
		System.out.println("Output: " + ft.getOutput());
		System.out.println("End Main");
	}

	public FileListTask(){
		super();
	}
	
	public void execute() throws BuildException{
		try {
			BufferedReader reader = new BufferedReader(new FileReader(inputFile));
			String line = "";
			String curr = "";
			while ( (line = reader.readLine()) != null ){
				curr = line.trim();
				// A line with no ')', such as a message printed instead of a queue manager entry, is
				// skipped.
				if ( curr.length() > 0 && curr.indexOf(')') != -1){
					// Keeps the text between the first '(' and the first ')'. If there is no '(',
					// indexOf gives -1, so the value starts at the line's first character.
					curr = curr.substring(curr.indexOf('(')+1, curr.indexOf(')'));
					// Prepending reverses the file order. For example, the lines 'a(one)' and then
					// 'b(two)' with ':' give 'one:' and then 'two:one:'.
					output = curr + delimiter + output;
				}
			}
			reader.close();
		} catch (IOException e) {
			// A read failure is only printed. The property below is still set from whatever was
			// collected before the failure.
			e.printStackTrace();
		}
		// Going through getOutput drops the trailing delimiter, so 'two:one:' is published as
		// 'two:one'.
		getProject().setProperty(outputProperty,getOutput());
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

	// strips the trailing delimiter left by execute()
	public String getOutput() {
		// endsWith guarantees that the last occurrence of the delimiter is the trailing one, so
		// lastIndexOf cuts exactly that one. The field itself is shortened, so later calls see the
		// trimmed value.
		if (output.length() > 0 && output.endsWith(delimiter))
			output = output.substring(0,output.lastIndexOf(delimiter));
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
