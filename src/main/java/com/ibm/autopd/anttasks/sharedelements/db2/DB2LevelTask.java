/*
 * Ant task that reads one item of level information through DB2LevelParser and stores it in a
 * project property. The parser is built on the file named by outputFile, its getItem is asked for
 * requestedInformation, and the result goes to the property named by output, so all three must be
 * set before execute.
 */
package com.ibm.autopd.anttasks.sharedelements.db2;

import com.ibm.autopd.utils.db2.DB2LevelParser;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class DB2LevelTask extends Task {
	
	private static final String Copyright = "(C) COPYRIGHT Sample Vendor Inc., " +
	"2004, 2005. All Rights Reserved * Licensed Materials - " +
	"Property of Sample Vendor US Government Users " +
	"Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with Sample Vendor Inc."; 

	String outputFile;
	String requestedInformation;
	String output;
	
	public static String productCode = "productCode";
	public static String levelID = "levelID";
	public static String buildLevel = "buildLevel";
	public static String ptf = "ptf";
	public static String version = "version";
	public static String fixpack = "fixpack";
	
	public DB2LevelTask() {
		super();
	}
	
	public void execute() throws BuildException {
		super.execute();
		
		// outputFile names the file the parser reads, not a file this task writes.
		DB2LevelParser dbp = new DB2LevelParser(outputFile);
		getProject().setProperty(output, dbp.getItem(requestedInformation));
	}

	public String getRequestedInformation() {
		return requestedInformation;
	}

	public void setRequestedInformation(String requestedInformation) {
		this.requestedInformation = requestedInformation;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public String getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(String versionFile) {
		this.outputFile = versionFile;
	}
}
