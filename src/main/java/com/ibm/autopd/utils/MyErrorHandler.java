/*
 * SAX error handler: warnings and recoverable errors are logged at warning level to the current
 * project's logger and the parse goes on, while a fatal error is rethrown so the parse call fails
 * with it.
 */
package com.ibm.autopd.utils;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;

import org.apache.tools.ant.Project;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Logs warnings and recoverable errors of an XML parse; a fatal error ends the parse.
 */
public class MyErrorHandler implements ErrorHandler {

  public void warning(SAXParseException e) {
    AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject())
        .log("XML parse warning: " + e.getMessage(), 5040, Project.MSG_WARN, this);
  }

  public void error(SAXParseException e) {
    AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject())
        .log("XML parse error: " + e.getMessage(), 5041, Project.MSG_WARN, this);
  }

  public void fatalError(SAXParseException e) throws SAXException {
    // Rethrowing is what stops the parse; the exception reaches the caller of parse unchanged.
    throw e;
  }
}
