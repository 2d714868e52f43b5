package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionConfigInfo;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionScope;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionSerializer;
import com.ibm.sysmgmt.resource.collection.Utilities;
import com.ibm.sysmgmt.resource.collection.client.ResourceCollectionService;
import com.ibm.sysmgmt.resource.collection.client.ResourceCollectionServiceLocator;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Task used for collecting CISA inventory information.
 * 
 * 
 * File parameters: </BR> <BR>
 *               filename: </BR> 
 *               format: </BR> 
 *               stopIfFailure: flag indicating whether to fail the build if there is a failure.
 *                             Default is: false </BR> 
 * </BR>
 *  Usage: </BR> <BR> 
 *  &lt;CISAInventoryCollectionTask filename="file" stopIfFailure="true"/&gt;
 * </BR>
 */
public class CISAInventoryCollectionTask_v2 extends Task {
 
    //member variables
    String filename;
    String format;
    /**
     * Compared to "true" ignoring case. Any other value, such as "yes", lets failures pass after
     * they are logged.
     */
    String stopIfFailure = "false";
    
    //collection criteria, may be overridden by the build file
    String criteria = "default.SoftwareFixes";

    
    
    /**
     *  Getter for target.
     *
     * @return String  String indicating the target file to be filled by the task.
     */
    public String getFilename() {
        return filename;
    }

    /**
     *  Getter for stopIfFailure
     *
     * @return String  String indicating whether or not the task should fail on a failure condition.
     */
    public String getStopIfFailure() {
        return stopIfFailure;
    }

    /**
     *  Getter for format.
     *
     * @return String  format
     */
    public String getFormat() {
        return format;
    }
    
    
    /**
     *  Setter for target.
     *
     * @param target    String indicating the target file to be filled by the task.
     */
    public void setFilename(String target) {
        this.filename = target;
    }

    /**
     *  Setter for format.
     *
     * @param format    String indicating the format in which to write the CISA information.
     */
    public void setFormat(String format) {
        this.format = format;
    }
    
    /**
     *  Setter for stopIfFailure.
     *
     * @param stopIfFailure String indicating whether or not to fail should a failure be encountered.
     */
    public void setStopIfFailure(String stopIfFailure) {
        this.stopIfFailure = stopIfFailure;
    }

    /**
     * Execute 
     *
     * @throws BuildException if the collection fails and stopIfFailure is true
     */
    public void execute() throws BuildException {
        // Failures are logged and swallowed unless stopIfFailure is "true". Then a
        // ResourceCollectionException fails the build with the message "nonroot", and anything
        // else fails it with an empty BuildException.
        super.execute();
        
        try
        {
            AutoPDStandardLogger.getLogger(getProject()).log("CISAInventoryCollectionTask with filename = " + getFilename() + "; Criteria = "+getCriteria(), 6622, Project.MSG_INFO, this);

            
            // Logger.getLogger returns the same shared instance for a given name for the life of
            // the JVM. Each run adds one more handler to it, and nothing here removes them.
            Logger cisalogger = Logger.getLogger("com.ibm.sysmgmt");
            String cisalog = AutoPDStandardLogger.getLogger(getProject()).getLogdirectory().concat("/").concat("cisa.log");
            // Writes one file of at most about 1,000,000 bytes. With append false and a count of
            // 1, each run, and each rotation, starts the same file empty.
            FileHandler fh = new FileHandler(cisalog,1000000,1,false);
            cisalogger.addHandler(fh);
            cisalogger.setLevel(Level.ALL);
            // This is a JVM-wide system property, so it stays "false" after the task ends.
            System.setProperty("doCaching","false");
            
            //use the configured criteria
            ResourceCollectionCriteria collectionCriteria = new ResourceCollectionCriteria("",getCriteria());

            // Scope of the collection is set based on the criteria 
            ResourceCollectionScope scope = new ResourceCollectionScope(collectionCriteria);
            
              //CISA configuration resides in <autopdrootdir>/cisa/data
              //get the root directory
            String location = project.getProperty("autopdrootdir");
            // Adds "cisa" without doubling the separator: "/opt/pd/" and "/opt/pd" both become
            // "/opt/pd/cisa", and the config directory is then "/opt/pd/cisa/data". If
            // autopdrootdir is unset, location is null and the NullPointerException goes to the
            // Throwable handler.
            if (location.endsWith("/")||location.endsWith("\\"))
                location = location + "cisa";
            else
                location = location +"/cisa";

            ResourceCollectionConfigInfo cfgInfo = new ResourceCollectionConfigInfo();           
            cfgInfo.addProperty(new Property("cisa_config_directory",location+"/data"));            
           
            //add the config info to the scope
            scope.setResourceCollectionConfigInfo(cfgInfo);
        
            // Don't send the collection log output to the parent handlers.  
            Logger mainLogger = Logger.getLogger("com.ibm.sysmgmt"); 
            // This is the same logger as cisalogger. Its records reach only cisa.log and not the
            // root handlers.
            mainLogger.setUseParentHandlers(false);
            
            
            ResourceCollectionService collSvc = ResourceCollectionServiceLocator.getService();
    
            // Performing resource collection
            ResourceCollection collection = collSvc.getResourceCollection(scope);
    
            // Resource Collection is serialized to a byte array that is
            // written to the target file
            byte[] data =  ResourceCollectionSerializer.serialize(collection);
            
            // A bare file name has no parent, so nothing is created in that case. The result of
            // mkdirs is not checked.
            File f = new File(getFilename());
            File parent = f.getParentFile();
            if (parent != null)
                parent.mkdirs();
            
            Utilities.writeToFile(getFilename(),data);
            
            
            fh.close();
        }
        catch (ResourceCollectionException rce)
        {
            AutoPDStandardLogger.getLogger(getProject()).log("Exception thrown while collecting CISA inventory information: root access required to collect inventory", rce, 6623, Project.MSG_ERR, this);
            //Either fail or not based on the stopIfFailure flag.
            if (stopIfFailure.compareToIgnoreCase("true") == 0)
            {
               throw new BuildException("nonroot");
            }    
        }
        catch (Throwable t)
        {
            // Throwable also covers errors and the NullPointerException raised when filename or
            // autopdrootdir is missing.
            AutoPDStandardLogger.getLogger(getProject()).log("Exception thrown while collecting CISA inventory information", t, 6623, Project.MSG_ERR, this);
            //Either fail or not based on the stopIfFailure flag.
            if (stopIfFailure.compareToIgnoreCase("true") == 0)
            {
               throw new BuildException();
            }    
        }
      
    }

	/**
	 * @return the collection criteria
	 */
	public String getCriteria()
	{
		return criteria;
	}

	/**
	 * @param string the collection criteria
	 */
	public void setCriteria(String string)
	{
		criteria = string;
	}


}
