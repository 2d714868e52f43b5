/*
 * Ant task that runs a query command for the configured collector name, waits a fixed time, reads
 * the command's standard output, and takes the token after "File:" as the log file path. The
 * outcome goes to two project properties whose names are given by the success and logfile
 * attributes.
 */
package com.ibm.autopd.anttasks.sharedelements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;


public class PerfmonFileNameSharedTask extends Task{

	
	private  String perfmon;
	private String logfile;
	private String success;
	/**
	 * Fixed wait in milliseconds between starting the command and checking its exit value.
	 */
	private static long SLEEP_TIME = 3000;
	private static final String LB = "\n";
	private static final String QUERY = "logman query ";
	
	private static final String FILE = "File:";


	public void execute() throws BuildException {
		
		// The command is the query prefix followed by the perfmon attribute, e.g. a perfmon value
		// of x gives "logman query x".
		String command = QUERY + perfmon;
		StringBuffer sb;
		String logFileName;
        try {
	        Process proc = doCommand( command );
	        sb = getCommandOutput( proc );
	        logFileName = getLogFileName(sb);
	        if( logFileName == null ){
	        	getProject().setProperty( success, "false" );
	        	return;
	        }
	        // The property name comes from the logfile attribute and is used before setLogfile
	        // replaces the field with the found path, so this order matters.
	        getProject().setProperty( logfile, logFileName );
	        getProject().setProperty(  success, "true");
	        setLogfile( logFileName );
        }
        catch(Exception e){
        	// Any failure becomes a BuildException carrying only the original message.
        	throw new BuildException( e.getMessage() );
        	
        }
	}
	/**
	 * Scans whitespace-separated tokens and returns the token that directly follows the first one
	 * containing "File:"; null when no token contains it.
	 */
	private String getLogFileName( StringBuffer sb ){
		StringTokenizer st = new StringTokenizer( sb.toString() );
		String tok;
		while( st.hasMoreTokens() ){
			tok = st.nextToken().trim();
			if ( tok.indexOf( FILE ) > -1 ){
				tok = st.nextToken().trim();
				return tok;
			}
		}
		return null;
	}
	
	/**
	 * Waits SLEEP_TIME and then reads the exit value. If the process is still running, exitValue
	 * throws IllegalThreadStateException, which is caught, so the process is returned and its
	 * output read either way.
	 */
	private Process doCommand(String command) throws Exception{
	
		Process proc = null;
		try{
			proc   = Runtime.getRuntime().exec(command);
			postMessage( "'" + command + "' has been executed. Sleeping for " + SLEEP_TIME + " ms.");
			Thread.sleep( SLEEP_TIME );
		
			int exitVal = -1;
			if ( proc != null )
				exitVal = proc.exitValue();
			if( exitVal == 0 )
				return proc;
		}catch( IllegalThreadStateException e){
		}
		return proc;
		
	
	}

	/**
	 * Reads all standard output line by line, ending each line with "\n". readLine blocks until
	 * the process closes its output.
	 */
	private StringBuffer getCommandOutput( Process proc ) throws IOException{
	
		InputStream is           = null;
        StringBuffer sb         = new StringBuffer();
        
        try{
		   is = proc.getInputStream();
	        InputStreamReader isr = new InputStreamReader(is);
	        BufferedReader   br  = new BufferedReader(isr);
	        
        	String line;
	        while( (line = br.readLine()) != null ){
	        	sb.append( line );
	        	sb.append( LB );
	        }
		
	     return sb;
        	
        } finally {
        	is.close();
        }

	}
	
	/**
	 * Reports progress through the "output.message" project property.
	 */
	private void postMessage( String msg ){
		getProject().setProperty( "output.message", msg );
	}


	public String getLogfile() {
		return logfile;
	}


	public void setLogfile( String logfile ) {
		this.logfile = logfile;
	}


	public String getPerfmon() {
		return perfmon;
	}


	public void setPerfmon( String perfmon ) {
		this.perfmon = perfmon;
	}


	public String getSuccess() {
		return success;
	}


	public void setSuccess( String success ) {
		this.success = success;
	}

}
