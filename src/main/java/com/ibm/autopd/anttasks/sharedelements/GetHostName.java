package com.ibm.autopd.anttasks.sharedelements;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Takes the first word after "Host Name" and its colon on the first line containing that text, and
 * stores it in the output property. The input file is left unchanged.
 */
public class GetHostName extends Task
{
    //member variables
    private String inputFile;
    private String outputProperty;
    private String output = "";

    //individual test
    public static void main( String args[] )
    {
	    System.out.println("Start Main");
	    GetHostName ft = new GetHostName();
	    ft.setInputFile("c:/temp/hosts.info");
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
		            String text = "Host Name";
		            int index = line.indexOf(text);
		            if ( index != -1)
		            {
		            	index = line.indexOf(':', index);
						// Skips the colon and one following space. For example, "Host Name: srv01
						// extra" gives "srv01". If no colon follows, indexOf gives -1 and index
						// becomes 1. A colon at the very end of the line makes substring throw,
						// and that exception is not caught here.
						index += 2;
		            	int index2 = line.indexOf(' ', index);

		            	if (index2 != -1)
		            	{
		            		output = line.substring(index,index2);
		            	}
		            	else
		            	{
		                    //need to get everything up to the end of the line
		            		output = line.substring(index);
		            	}
		            	break;
		            	
		            }
				}
			} 
			reader.close();

	    }
	    catch ( IOException e )
	    {
	    	// Read errors are only printed. The property is still set, to "" on a fresh task.
	    	e.printStackTrace();
	    }

        getProject().setProperty(outputProperty, output);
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
