package com.ibm.autopd.utils.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.tools.ant.Project;
import org.w3c.dom.Document;

/**
 * Adds writing with backup and restore on top of XMLUtils.
 */
public class XMLUtils_V2 extends XMLUtils {

	public static void writeDocumentToFile(File file, Document doc) {
		// back up the file so it can be restored if writing fails
		XMLUtils.backupXMLFile(file);
		try {
			// UTF-8, the encoding the document's declaration names.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			XMLUtils.writeDocument(writer, doc);
			writer.close();
		} catch (Exception e) {
			AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject())
					.log("Exception:" + e.getMessage()
							+ ", trying to write document to file:"
							+ file.getName() + ".",
							e,
							5894,
							Project.MSG_ERR,
							"com.ibm.autopd.utils.XMLUtilsV2");
			// Failures are logged and the file is restored; nothing is rethrown to the caller.
			XMLUtils.restoreXMLFile(file);
		}// end catch
	} // end writeDocumentToFile.
	
	
	public static void writeDocumentToFile(String fileName, Document doc) {
		try {
			// Any exception escaping the File overload is only logged here.
			XMLUtils_V2.writeDocumentToFile(new File(fileName), doc);
		} catch (Exception e) {
			AutoPDStandardLogger
					.getLogger(AutoPDConstants.getCurrentProject())
					.log("Exception:" + e.getMessage()
							+ ", trying to write document to file: "
							+ fileName + ".",
							e,
							5893,
							Project.MSG_ERR,
							"com.ibm.autopd.utils.XMLUtilsV2");
		}// end of catch
		
	}// end of writeDocument to file.
	public static void main(String[] args) {
	}

}
