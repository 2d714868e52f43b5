/*
 * Gathers file paths from a stream that is read either as XML or as name=value property lines, as
 * chosen by the filter object's file type. Each path is passed through the inherited
 * trimFilePrefix. extractExcludedFiles picks the parser: XML is built into a DOM document and
 * every xpath match is evaluated on it, while property text is scanned line by line against name
 * matches. A null result means the type was neither kind or the XML could not be parsed.
 */
package com.ibm.autopd.security.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.XMLUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.tools.ant.Project;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a directive's target file and collects the file paths it names, with their prefixes
 * trimmed.
 */
public class FileInfoExtractorProcessor extends FileProcessor {

    private static final String Copyright = 
		 "(C) COPYRIGHT Acme Software, 2006. " +
		 "All Rights Reserved * Licensed Materials - Property of Acme Software " +
		 "US Government Users Restricted Rights - Use, duplication or " +
		 "disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

	@SuppressWarnings("unchecked")
	public Vector extractFileListFromProperty(InputStream is, FileFilterObject obj) throws Exception{
		Vector v = new Vector();
		Vector matches = obj.getMatches();
		Enumeration e = null;
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		String line = null;
		String name = null;
		String value = null;
		
		// Lines are trimmed first, so indented "#" comments are skipped too; lines without '=' or
		// starting with '=' fail i>0 and are ignored. For "  key = /a/b " the name is "key" and
		// the value is "/a/b".
		while((line = br.readLine()) != null){
			line = line.trim();
			if(line.startsWith("#")){
				// ignore the commented lines
				continue;
			}
			
			int i = line.indexOf('=');
			if (i>0){
				name = line.substring(0, i).trim();
				value = line.substring(i+1).trim();
				// Every match is checked for each line, so two matching entries add the same value
				// twice. Only name/contain matches count, and the test is whole-name equality.
				e = matches.elements();
				while (e.hasMoreElements()){
					AttributeMatchObject amo = (AttributeMatchObject) e.nextElement();
					if ("name".equalsIgnoreCase(amo.getAttributeType()) &&
							"contain".equalsIgnoreCase(amo.getMatchType())){
						// Comparison ignores case only when caseSensitive is "false"; any other
						// value, null included, means an exact match.
						if("false".equalsIgnoreCase(amo.getCaseSensitive())){
							if (name.equalsIgnoreCase(amo.getValue())){
								v.add(trimFilePrefix(value));
							}
						}
						else{
							if (name.equals(amo.getValue())){
								v.add(trimFilePrefix(value));
							}
						}
					}
				}
			}
		}
		// Closing the reader also closes the caller's stream, so the stream cannot be reused
		// afterwards.
		isr.close();
		is.close();
		return v;
	}
	
	@SuppressWarnings("unchecked")
	Vector extractFileListFromXML(Document doc, FileFilterObject obj) throws Exception {
		Vector v = new Vector();
		Vector matches = obj.getMatches();
		Enumeration e = matches.elements();
		
		while(e.hasMoreElements()){
			AttributeMatchObject amo = (AttributeMatchObject) e.nextElement();
			// The match value is the XPath expression, and its attribute type is not consulted.
			if ("xpath".equalsIgnoreCase(amo.getMatchType())){
				NodeList nl = XPathAPI.selectNodeList(doc, amo.getValue());
				int len = nl.getLength();
				for (int i=0; i<len; i++){
					Node node = nl.item(i);
					// A selected element has a null node value, which trimFilePrefix turns into
					// "". Attribute or text nodes give the actual path.
					v.add(trimFilePrefix(node.getNodeValue()));
				}
			}
		}
		return v;
	}
	
	@SuppressWarnings("unchecked")
	public Vector extractExcludedFiles(String filename, InputStream is, FileFilterObject obj) throws Exception {
		// based on the obj's values, it decides which type of processing to do
		//get the format, if it is xml, then create dom document
		if (obj.getFileType().equalsIgnoreCase("XML")){

			Document doc = null;
			// A parse failure is logged as a warning, with the stack trace added only at verbose
			// trace level; doc stays null, so null is returned.
			try {
				doc = XMLUtils.getDocument(new InputStreamReader(is));
			}
			catch (Exception e){
				AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception ["+e.getMessage()+"] caught trying to create document from file: "+filename+".", 5887, Project.MSG_WARN,"com.ibm.autopd.security.FileInfoExtractorProcessor");
				if(AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).getTracelevel()==Project.MSG_VERBOSE) {
					AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception ["+e.getMessage()+"] caught trying to create document from file: "+filename+".", e, 5887, Project.MSG_WARN,"com.ibm.autopd.security.FileFilterProcessor");
				}	
			}
			if (doc != null){
				return extractFileListFromXML(doc, obj);
			}
		}else if (obj.getFileType().equalsIgnoreCase("Property")){
			return extractFileListFromProperty(is, obj);
		}
		return null;
	}
	
    public static void main(String[] args)  throws Exception{
    }

}
