package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.xfer.sharedelements.HttpTransfer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * <p>
 * A task that allows a transfer of PMR File to a server based on the outcome of
 * calling HttpTransfer's allowFile method. Set the ant property
 * <b>allow.https.transfer</b> with the operation's outcome.
 * </p>
 */
public class AllowSecureFileTransfer extends Task
{
    // @formatter:off
    private static final String Copyright =
          "(C) COPYRIGHT Example Vendor, 2004, 2005. "
        + "All Rights Reserved * Licensed Materials - Property of Example Vendor US "
        + "Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Example Vendor.";
    // @formatter:on

    /**
     * Interactively sets ant property <b>allow.https.transfer</b> to TRUE if it
     * is ok to transfer a PMR. FALSE, otherwise.
     * 
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException
    {
        // Any failure, including one while building the transfer helper, goes to the catch below,
        // so the property always ends up set.
        try
        {
            Project antPrjct = getProject();
            HttpTransfer httpxfer = new HttpTransfer(antPrjct);
            String pmrfileName = antPrjct.getProperty("pmrfilename");
            boolean httpsPrompt = httpxfer.allowFile(pmrfileName);
            // Yields "true" or "false", the two values later targets test for.
            String allowHTTPSTransfer = new Boolean(httpsPrompt).toString();
            antPrjct.setProperty("allow.https.transfer", allowHTTPSTransfer);
        }
        catch (Exception e)
        {
            AutoPDStandardLogger
                    .getLogger(getProject())
                    .log(
                            "Exception thrown when trying to invoke this task "
                                    + this.getClass().getName(), e,
                            6625, Project.MSG_ERR,
                            this);
            // Set after logging so a failed check reads as "not allowed" rather than leaving the
            // property unset.
            getProject().setProperty("allow.https.transfer", "false");
        }
    }
}
