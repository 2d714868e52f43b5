package com.ibm.autopd.security.sharedelements;

import com.ibm.autopd.utils.XMLUtils;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the fileEntry directives parsed from a configuration file and finds the one that applies
 * to a given file.
 */
public abstract class FileProcessor {
    private static final String Copyright = 
		 "(C) COPYRIGHT Acme Software, 2006. " +
		 "All Rights Reserved * Licensed Materials - Property of Acme Software " +
		 "US Government Users Restricted Rights - Use, duplication or " +
		 "disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    @SuppressWarnings("unchecked")
	Vector fileDirectives = new Vector();
    @SuppressWarnings("unchecked")
	Vector fileList = new Vector();

	@SuppressWarnings("unchecked")
	public void parseFileDirectives(String filename) throws Exception{
		Document doc = XMLUtils.getDocumentFromFile(filename);
		NodeList nl = doc.getElementsByTagName("fileEntry");
	
		if (nl != null && nl.getLength()>0){
			Element elm = null;
			for (int i=0; i<nl.getLength(); i++){
				elm = (Element) nl.item(i);
				fileDirectives.add(new FileFilterObject(elm));
			}
		}
	}

	String trimStars(String text){
		int index = text.indexOf("*");
		int index1 = text.lastIndexOf("*");
		if (index != -1){
			text = text.substring(index+1);
		}
		// index1 was found before the first cut, so it is shifted by that cut. A single star was
		// already cut away.
		if (index1 > index){
			text = text.substring(0, index1 - index - 1);
		}
		return text;
	}

	/**
	 * Normalises to '/' and then drops everything up to the last "}/", or else up to the first
	 * '/'. So "${install}/lib/a.jar" gives "lib/a.jar" and "C:\x\y" gives "x/y".
	 */
	String trimFilePrefix(String name){
		String newName = replaceString(name, "\\", "/");
		int index = newName.lastIndexOf("}/");
		if (index != -1){
			return newName.substring(index+2);
		}
		index = newName.indexOf("/");
		if (index != -1){
			return newName.substring(index+1);
		}
		return newName;
	}

	/**
	 *
	 * <p>Scans a string for the occurrence of a specific substring and
	 * updates the string with a given replacement string in place of the
	 * found substring</p>
	 *
	 * @param input String that is being searched
	 * @param org String being searched for
	 * @param replace String to replace found string
	 *
	 * @return String with replacements, if any
	 *
	 */
	String replaceString(String input, String org, String replace) {
		int index;
		StringBuffer output;

		if(input==null) {
			return "";
		} else {
			output = new StringBuffer(input);
		}

		index =	output.toString().indexOf(org);
		while (index != -1) {
			output.replace(index, index + org.length(), replace);
			// The search resumes after the inserted text, so a replacement containing org is not
			// replaced again. For example, replaceString("a\\b", "\\", "/") gives "a/b".
			index = output.toString().indexOf(org, index + replace.length());
		}

		return output.toString();
	}

	/**
	 * The first directive whose name test matches wins, in file order. Returns null if none match.
	 */
	public FileFilterObject match(String filename) throws Exception{
		Enumeration e = fileDirectives.elements();
		FileFilterObject obj = null;
		
		while (e.hasMoreElements()){
			obj = (FileFilterObject) e.nextElement();
			if (obj.match(filename)){
				return obj;
			}
		}
		return null;
	}

}
