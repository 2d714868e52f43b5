/*
 * An Ant task that loads a Java properties file named by configFileName. It copies the file's
 * product and version entries into the project as wps.product.name and wps.product.version. When
 * WPFamilyName is present, it is also copied, as wps.product.family. Any exception while loading
 * or setting is logged with code 5855 and turned into a BuildException.
 */
package com.ibm.autopd.anttasks.sharedelements.wps;

import com.ibm.autopd.common.AutoPDStandardLogger;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class WPSVersionTask_V2 extends Task {
    private static final String Copyright = "(C) COPYRIGHT Example Software Company, 2004, 2005. All Rights Reserved * Licensed Materials - Property of Example Software Company US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Company.";

    String configFileName;
    
    public WPSVersionTask_V2() {
    	;
    }
    
    public void setConfigFileName(String fileName) {
        configFileName=fileName;
    }
    
    // read product name and version from the configured properties file
    public void execute() throws BuildException {
    	
        Properties p = new Properties();
        try {
            // configFileName must be set before execute. A null name makes the FileInputStream
            // constructor throw, and the catch below turns that into a BuildException.
            p.load(new FileInputStream(configFileName));
            getProject().setProperty("wps.product.name", p.getProperty("product"));
            getProject().setProperty("wps.product.version", p.getProperty("version"));
            // the family name is optional
            if ( p.getProperty("WPFamilyName") != null) { 
            	getProject().setProperty("wps.product.family", p.getProperty("WPFamilyName"));
            	}  			
        }
        catch (Exception e) {
        	AutoPDStandardLogger.getLogger(getProject()).log("Exception thrown while loading from a file and setting properties", e, 5855, Project.MSG_ERR,this);
            // The caught exception is not passed to the BuildException. Its details survive only
            // in the log entry above.
            throw new BuildException("Finding WPS version Exception.");
        }
    }
}
