/*
 * Increments an Ant property that holds an integer by reading it, parsing it, adding one and
 * writing the result back.
 */
package com.ibm.autopd.anttasks.sharedelements;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class Counter extends Task
{
    //member variables
    private int   count;
    private String property;

    public void execute() throws BuildException
    {

	    String countTmp = getProject().getProperty(property);

	    // A missing or non-numeric value throws NumberFormatException and stops the task.
	    count = Integer.parseInt(countTmp);

	    count = count + 1;

	    getProject().setProperty(property, String.valueOf(count));

    }

    public void setProperty( String arg )
    {
     	property = arg;
    }


}
