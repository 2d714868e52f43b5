/*
 * Holds one file directive: which archive file names it applies to, and which attribute rules mark
 * values as sensitive. The constructor reads this from the element, and match and matchAttribute
 * test a file name and a name/value pair against it.
 */
package com.ibm.autopd.security.sharedelements;

import com.ibm.autopd.utils.RegExpUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.oro.text.regex.Pattern;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FileFilterObject {
    private static final String Copyright = 
		 "(C) COPYRIGHT Acme Software, 2006. " +
		 "All Rights Reserved * Licensed Materials - Property of Acme Software " +
		 "US Government Users Restricted Rights - Use, duplication or " +
		 "disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

	String fileName;
	String fileType;
	String nameMatchType;
	Vector matches = new Vector();
	
	@SuppressWarnings("unchecked")
	public FileFilterObject(Element elm){
		if(elm != null){
			this.fileName = elm.getAttribute("fileName");
			this.fileType = elm.getAttribute("fileType");
			// The XML attribute nameMatchPattern is kept as nameMatchType and chooses between the
			// name and regex tests in match.
			this.nameMatchType = elm.getAttribute("nameMatchPattern");
			
			// getElementsByTagName finds match elements at any depth below this element, in
			// document order.
			NodeList nl = elm.getElementsByTagName("match");
			Element matchElm = null;
			for (int i=0; i<nl.getLength(); i++){
				matchElm = (Element)nl.item(i);
				AttributeMatchObject amo = new AttributeMatchObject(matchElm);
				matches.add(amo);
			}
		}
	}
	public boolean match(String filename) throws Exception{
		//the nameMatchPattern could be name or regex
		if("name".equalsIgnoreCase(this.nameMatchType)) {
			//fileName could be relative path, but it should not be regex expression.
			//since filename could be full path, so use "contain" to match.
			int index = filename.lastIndexOf(this.fileName);
			if(index != -1){
				return true;
			}
		}else if("regex".equalsIgnoreCase(this.nameMatchType)) {
			//fileName is a regex expression
		
			Pattern p = RegExpUtils.getPattern(this.fileName);
			// contains succeeds when the pattern matches any part of the name, not only the whole
			// name.
			return RegExpUtils.getPatternMatcher().contains(filename, p);
		}
		// Also reached for any nameMatchPattern other than name or regex.
		return false;
	}

	/**
	 * Returns true at the first rule that matches; with no rules the result is false.
	 */
	public boolean matchAttribute(String name, String value) {
		Enumeration e = this.matches.elements();
		AttributeMatchObject amo = null;
		while (e.hasMoreElements()){
			amo = (AttributeMatchObject) e.nextElement();
			if (amo.match(name, value)){
				return true;
			}
		}
		return false;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public Vector getMatches() {
		return matches;
	}
	public void setMatches(Vector matches) {
		this.matches = matches;
	}
	public String getNameMatchType() {
		return nameMatchType;
	}
	public void setNameMatchType(String nameMatchType) {
		this.nameMatchType = nameMatchType;
	}
}
