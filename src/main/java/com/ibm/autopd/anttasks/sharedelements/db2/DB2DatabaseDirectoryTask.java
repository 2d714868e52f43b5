/*
 * Reads a database directory listing, a text file of "name = value" lines, and publishes one Ant
 * property. With no alias set, execute reads the file twice. The first pass records, in two static
 * tables, whether each alias is followed by a node name (remote, with that node) or not (local).
 * The second pass collects every value whose name matches requestedInfo into a list joined by the
 * delimiter. With an alias set, execute only looks that alias up in the static tables, so a run
 * without an alias must already have filled them in the same JVM.
 */
package com.ibm.autopd.anttasks.sharedelements.db2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class DB2DatabaseDirectoryTask extends Task {
	
	private static final String Copyright = "(C) COPYRIGHT Sample Vendor Inc., " +
	"2004, 2005. All Rights Reserved * Licensed Materials - " +
	"Property of Sample Vendor US Government Users " +
	"Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with Sample Vendor Inc."; 

	private String inputFile;
	private String requestedInfo;
	private String outputProperty;
	/**
	 * Built by prepending, so it holds values in reverse file order with a trailing delimiter
	 * until getOutput trims it.
	 */
	private String output = "";
	private String delimiter;
	
	private String databaseAlias = "";
	private String searchValue;
	
	private static String database_name = "Database name";
	/**
	 * Static, so every instance shares it; only the no-alias branch of execute fills it, and the
	 * alias branch reads it.
	 */
	private static Hashtable dbType; // Local or Remote
	private static Hashtable remoteNode;
	
	public static void main (String[] args) {
		
		System.out.println("Begin");
		
		DB2DatabaseDirectoryTask db = new DB2DatabaseDirectoryTask();
		
		db.setInputFile("C:/temp/dbdirectory.txt");
		db.setRequestedInfo("Database Name");
		db.setDelimiter(":");
		
		db.execute();
		
		System.out.println("output: " + db.getOutput());
		
		System.out.println("End");
		
	}
	
	public void execute() throws BuildException {
		
		/*
		 * User passed parameters to get information about a particular database Alias.
		 */
		if (!databaseAlias.equals("")) {
			
			// An alias marked local yields "local"; any other alias yields its node name from
			// remoteNode, which Hashtable returns as null for an alias it does not hold.
			if (dbType.get(databaseAlias) == "local") {
				output = "local";
			} else {
				output = (String) remoteNode.get(databaseAlias);
			}
			
			getProject().setProperty(outputProperty, output);
		} else {
			/*
			 * First determine and store whether each database alias is local or remote...
			 */
			dbType = new Hashtable();
			remoteNode = new Hashtable();
			
			try {
				
				String name;
				String value;
				String db = null;
				String node;
				StringTokenizer st;
				boolean lookingForNode = false;
				
				BufferedReader reader = new BufferedReader(new FileReader(inputFile));
				
				String line = "";
				
				while ((line = reader.readLine()) != null) {
					
					// Only lines that "=" splits into exactly two non-empty tokens count; a line
					// with nothing after the "=" gives one token and is skipped.
					if (line.indexOf("=") != -1) {
						st = new StringTokenizer(line, "=");
						if (st.countTokens() == 2) {
							name = st.nextToken();
							value = st.nextToken();
							
							if (name.trim().equalsIgnoreCase("database alias")) {
								// A new alias while still looking for a node means the previous
								// alias had no node name line, so that alias is local.
								if (lookingForNode) { // Local database
									dbType.put(db, "local");
								}
								db = value.trim();
								lookingForNode = true;
							} else if (lookingForNode) {
								if (name.trim().equalsIgnoreCase("node name")) {
									node = value.trim();
									dbType.put(db, "remote");
									remoteNode.put(db, node);
									lookingForNode = false;
								}
							}
						}
					}
				}
				
				// The last alias has no following alias to close it, so it is settled here after
				// the loop.
				if (lookingForNode) { // Local database
					lookingForNode = false;
					dbType.put(db, "local");
				}
				
				reader.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				BufferedReader reader = new BufferedReader(new FileReader(inputFile));
				
				String line = "";
				String name;
				String value;
				
				StringTokenizer st;
				
				while ((line = reader.readLine()) != null) {
					if (line.indexOf("=") != -1) {
						st = new StringTokenizer(line, "=");
						
						if (st.countTokens() == 2) {
							name = st.nextToken();
							value = st.nextToken();
							generateInformation(name, value);
						}
					}
				}
				reader.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			getProject().setProperty(outputProperty, getOutput());
			
		}
		
	}
	
	private void generateInformation(String name, String value) {
		
		/*
		 * Usually there are other fields in the database directory, only
		 * grab the one we want
		 */
		name = name.trim();
		// The match ignores case and surrounding spaces, so "Database Name" matches a line "
		// Database name = X".
		if (name.equalsIgnoreCase(requestedInfo)) {
			value = value.trim();
			// Prepending reverses file order: values A then B with delimiter ":" give "B:A:",
			// which getOutput turns into "B:A".
			output = value + delimiter + output;
		}
		
	}
	
	public String getRequestedInfo() {
		return requestedInfo;	
	}
	
	public void setRequestedInfo(String dbProperty) {
		requestedInfo = dbProperty;	
	}

	public String getDatabaseAlias() {
		return databaseAlias;
	}
	
	public void setDatabaseAlias(String arg) {
		databaseAlias = arg;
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
			// Cuts at the last delimiter to remove the trailing one left by prepending; each call
			// shortens output in place.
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
