/*
 * Reads an LDIF file line by line to find the port on the admin configuration entry, and publishes
 * it as an Ant property. Scanning turns on at a line that mentions both cn=admin and
 * cn=configuration. It stops at the next dn: line, or takes the trimmed text after ibm-slapdPort:.
 * The input file and property name are set before execute runs. The result is also kept in output
 * for getOutput and main.
 */
package com.ibm.autopd.anttasks.sharedelements.tds;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class GetTDSAdminPort extends Task
{
    // @formatter:off
    private static final String Copyright =
          "(C) COPYRIGHT Example Vendor, 2004, 2005. "
        + "All Rights Reserved * Licensed Materials - Property of Example Vendor US "
        + "Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Example Vendor.";
    // @formatter:on

    private String inputFile;
    private String outputProperty;
    /**
     * Starts empty, so when no port is found, or reading fails, the property is set to an empty
     * string.
     */
    private String output = "";

    public static void main(String[] args)
    {
        System.out.println("Start Main");
        GetTDSAdminPort task = new GetTDSAdminPort();
        task.setInputFile("c:/temp/autopdzip/autopd/tdsconfig/configuration.ldif");
        task.execute();
        System.out.println("Output: " + task.getOutput());
        System.out.println("End Main");
    }

    public GetTDSAdminPort()
    {

    }

    /**
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException
    {
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(inputFile));

            String line = "";
            boolean okToLook = false;
            int index;

            while ((line = reader.readLine()) != null)
            {
                if (line.length() > 0)
                {
                    // The markers match case-insensitively, and this test comes before the dn:
                    // test, so the entry's own dn line turns scanning on rather than ending it.
                    if ((line.toLowerCase().indexOf("cn=admin") != -1)
                            && (line.toLowerCase().indexOf("cn=configuration") != -1))
                    {
                        okToLook = true;
                    }
                    else if (okToLook && line.toLowerCase().startsWith("dn:"))
                    {
                        // A new dn: line means the admin entry ended without a port line, so
                        // output keeps its prior value.
                        break;
                    }
                    else if (okToLook)
                    {
                        // Unlike the entry markers, this attribute name matches case-sensitively.
                        if ((index = line.indexOf("ibm-slapdPort:")) != -1)
                        {
                            index += "ibm-slapdPort:".length();
                            // For example, "ibm-slapdPort: 389" yields index 14 and output "389".
                            output = line.substring(index).trim();
                            break;
                        }
                    }
                }
            }
            reader.close();
        }
        catch (IOException e)
        {
            // The error is only printed, so execution continues and the property is still set from
            // output.
            e.printStackTrace();
        }

        System.out.println(output);

        getProject().setProperty(outputProperty, output);
    }

    /**
     * Getter for property 'output'.
     * 
     * @return Value for property 'output'.
     */
    public String getOutput()
    {
        return output;
    }

    /**
     * Getter for property 'inputFile'.
     * 
     * @return Value for property 'inputFile'.
     */
    public String getInputFile()
    {
        return inputFile;
    }

    /**
     * Setter for property 'inputFile'.
     * 
     * @param inputFile Value to set for property 'inputFile'.
     */
    public void setInputFile(String inputFile)
    {
        this.inputFile = inputFile;
    }

    /**
     * Getter for property 'outputProperty'.
     * 
     * @return Value for property 'outputProperty'.
     */
    public String getOutputProperty()
    {
        return outputProperty;
    }

    /**
     * Setter for property 'outputProperty'.
     * 
     * @param outputProperty Value to set for property 'outputProperty'.
     */
    public void setOutputProperty(String outputProperty)
    {
        this.outputProperty = outputProperty;
    }

}
