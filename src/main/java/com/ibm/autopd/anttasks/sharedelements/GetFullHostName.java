package com.ibm.autopd.anttasks.sharedelements;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Takes the text after the colon on the first line containing "Name:", stores it in the output
 * property, and then replaces the input file with just that text.
 */
public class GetFullHostName extends Task
{
    //member variables
    private String inputFile;
    private String outputProperty;
    private String output = "";

    //individual test
    public static void main( String args[] )
    {
	    System.out.println("Start Main");
	    GetFullHostName ft = new GetFullHostName();
	    ft.setInputFile("c:/temp/hostname.info");
	    ft.execute();
	    System.out.println("Output: " + ft.getOutput());
	    System.out.println("End Main");
    }

    public void execute() throws BuildException
    {

	    String line = "";
		BufferedReader reader;

	    try
	    {
	    	reader = new BufferedReader(new FileReader(inputFile));

	        line = "";

			while ((line = reader.readLine()) != null) 
			{
				if (line.length() > 0)
				{
		            String text = "Name:";
		            int index = line.indexOf(text);
		            if ( index != -1)
		            {
		            	// The search starts at the match, so it finds the colon of "Name:". For
		            	// example, "Name:  hostA " gives "hostA".
		            	index = line.indexOf(':', index);
		            	index += 1;

		            	output = line.substring(index).trim();
		            	break;
		            }
				}
			} 
			reader.close();

	    }
	    catch ( IOException e )
	    {
	    	// Read errors are only printed. output keeps its earlier value, which is "" on a fresh
	    	// task.
	    	e.printStackTrace();
	    }

        getProject().setProperty(outputProperty, output);
        // Without a host name the file keeps what the command printed.
        if (output.length() == 0) return;
        
        // Replace the input file contents with the extracted host name
        try
        {

			FileWriter fw = new FileWriter(inputFile);
			fw.write(output, 0, output.length());
			fw.flush();
			fw.close();
		} 
        catch (IOException e1) 
        {
			e1.printStackTrace();
		}
        
    }

	/**
	 *  Getter for output.
	 *
	 * @return String String representing the output from the command.
	 */
	public String getOutput() {
		return output;
	}

	/**
	 *  Getter for input file.
	 *
	 * @return String input file.
	 */
	public String getInputFile() {
		return inputFile;
	}

	/**
	 *  Setter for input file.
	 *
	 * @param str   input file name.
	 */
	public void setInputFile(String str) {
		inputFile = str;
	}

	/**
	 *  Getter for property.
	 *
	 * @return property name for output.
	 */
	public String getOutputProperty() {
		return outputProperty;
	}

	/**
	 *  Setter for property.
	 *
	 * @param str   property name for output.
	 */
	public void setOutputProperty(String str) {
		outputProperty = str;
	}


}
