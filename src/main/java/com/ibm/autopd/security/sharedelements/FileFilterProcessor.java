/*
 * Copies one zip entry to an output stream and replaces sensitive values with six stars when a
 * file directive applies to it. The directive's fileType picks the handling. An XML entry is
 * parsed and every matching attribute value in its tree is masked, a Property entry is rewritten
 * line by line, and any other type is copied byte for byte. When an XML entry cannot be parsed or
 * a Property entry cannot be read, the entry is opened again and copied unchanged, so the output
 * still holds it. The directive itself comes from match in FileProcessor.
 */
package com.ibm.autopd.security.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.XMLUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.tools.ant.Project;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileFilterProcessor extends FileProcessor {
    private static final String Copyright = 
		 "(C) COPYRIGHT Acme Software, 2006. " +
		 "All Rights Reserved * Licensed Materials - Property of Acme Software " +
		 "US Government Users Restricted Rights - Use, duplication or " +
		 "disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

	
	/**
	 * Returns the rewritten text, or null when reading fails so the caller can fall back to a raw
	 * copy.
	 */
	public StringBuffer updateProperty(String filename, InputStream is, FileFilterObject obj) throws Exception {
		StringBuffer buffer = new StringBuffer();
		try {
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			String name = null;
			String value = null;
			while((line = br.readLine()) != null){
				// Every line is trimmed, so leading and trailing spaces are lost even on lines
				// that are kept.
				line = line.trim();
				if(line.startsWith("#")){
					// keep commented lines unchanged
					buffer.append(line+"\n");
					continue;
				}
				
				int i = line.indexOf('=');
				// i is 0 for a line starting with '=', and such a line is copied like one with no
				// '='. Example: "password = secret" gives name "password" and value "secret". If a
				// rule matches, the output is "password=******", and either way the spaces around
				// '=' are dropped.
				if (i>0){
					name = line.substring(0, i).trim();
					value = line.substring(i+1).trim();
					if (obj.matchAttribute(name, value)){
						buffer.append(name+"="+"******"+"\n");
					}else{
						buffer.append(name+"="+value+"\n");
					}
				}else{
					buffer.append(line+"\n");
				}
			}
			isr.close();
			br.close();
		}
		catch (Exception e){
			AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception ["+e.getMessage()+"] caught trying to read from file: "+filename+".", 5887, Project.MSG_WARN,"com.ibm.autopd.security.FileFilterProcessor");
			// The stack trace is logged only when the trace level is verbose.
			if(AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).getTracelevel()==Project.MSG_VERBOSE) {
				AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception ["+e.getMessage()+"] caught trying to read from file: "+filename+".", e, 5887, Project.MSG_WARN,"com.ibm.autopd.security.FileFilterProcessor");
				
			}
			return null;
		}
		return buffer;
    }
    
	/**
	 * Walks the tree depth first and masks only attribute values; element text is never changed.
	 */
	public void travelNode (Node node, FileFilterObject obj) throws Exception {
		NamedNodeMap nnm = node.getAttributes();
		if (nnm!= null && nnm.getLength()>0){
			for (int i=0; i<nnm.getLength(); i++){
				Node n = nnm.item(i);
				if (obj.matchAttribute(n.getNodeName(), n.getNodeValue())){
					n.setNodeValue("******");
				}
			}
		}
		NodeList nodes = node.getChildNodes();
		if (nodes != null && nodes.getLength()>0){
			Node child = null;
			for (int i=0; i<nodes.getLength(); i++){
				child = nodes.item(i);
				travelNode(child, obj);
			}
		}
	}
    public void obfuscateFields(String filename, ZipFile zipFile, ZipEntry zipEntry, OutputStream os, FileFilterObject obj) throws Exception{
        InputStream is = null;
        // fileType is compared without regard to case, so "xml" also takes this path.
        if (obj.getFileType().equalsIgnoreCase("XML")) {
        	is = zipFile.getInputStream(zipEntry);
        	Document doc = null;
        	try {
        		doc = XMLUtils.getDocument(new InputStreamReader(is, "UTF-8"));
        	}
        	catch (Exception e){
    			AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception ["+e.getMessage()+"] caught trying to create document from file: "+filename+".", 5887, Project.MSG_WARN,"com.ibm.autopd.security.FileFilterProcessor");
    			if(AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).getTracelevel()==Project.MSG_VERBOSE) {
    				AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception ["+e.getMessage()+"] caught trying to create document from file: "+filename+".", e, 5887, Project.MSG_WARN,"com.ibm.autopd.security.FileFilterProcessor");
    				
    			}	
        	}
        	// The first stream may already be consumed by the failed parse, so it is closed and
        	// the entry is opened again for the raw copy.
        	if (doc == null){
                if (is != null) {
                	is.close();
                }
        		is = zipFile.getInputStream(zipEntry);
        		byte[] buf = new byte[8024];
        		int len = 0;
        		
        		while((len = is.read(buf)) > 0) {
        			os.write(buf, 0, len);
        		}
        	}else{
	        	// Masking changes the attribute nodes in place, so the document written next
	        	// already holds the stars.
	        	Node node = doc.getDocumentElement();
	        	travelNode(node, obj);
	        	//now output the result
	        	// writeDocument closes the writer it is given, so the document goes through a string
	        	// and os, an entry of the output zip, stays open for the entries after it.
	        	os.write(XMLUtils.DocumentToString(doc).getBytes("UTF-8"));
        	}
        }
        else if (!obj.getFileType().equalsIgnoreCase("Property")) {
            is = zipFile.getInputStream(zipEntry);
        	// not a XML or property file
            byte[] buf = new byte[8024];
            int len = 0;

            // An entry of any type other than XML or Property passes through unchanged.
            while((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        }else{
        	is = zipFile.getInputStream(zipEntry);
        	StringBuffer buffer = updateProperty(filename, is, obj);
        	
        	// A null buffer means updateProperty hit a read error, so the entry is copied as it
        	// was.
        	if (buffer == null){
                if (is != null) {
                	is.close();
                }
            	is = zipFile.getInputStream(zipEntry);
	        	byte[] buf = new byte[8024];
	        	int len = 0;
	        	
	        	while((len = is.read(buf)) > 0) {
	        		os.write(buf, 0, len);
	        	}
        	}else{
				String contents = buffer.toString();
				// Written as UTF-8, the encoding the entry was read with.
				os.write(contents.getBytes("UTF-8"));
       	}			
        }
    	

        // Closes whichever stream was opened last.
        if(is!=null) {
            is.close();
        }
    }

    public static void main(String[] args)  throws Exception{
    }

}
