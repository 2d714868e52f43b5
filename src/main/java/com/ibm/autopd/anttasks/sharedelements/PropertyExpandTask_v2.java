/*
 * Sets an Ant property to a string after replacing ${key} references with values read from
 * variables.xml files. execute first puts SERVER into the shared variables map, then
 * retrieveAllVariables fills the map from the cell, node and server files in that order.
 * loopOnValue then calls populateValue once per pass until no reference is left. If the expanded
 * text names an existing file, the property gets that file's canonical path instead. Any failure,
 * including an undefined or unterminated reference, is logged and leaves the property unset.
 */
package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.XMLUtils;

import java.io.File;
import java.util.HashMap;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Expands ${somekey} in a string from variables.xml. The values will have to
 * have been defined in a variables.xml file within an appropriate scope
 */
public class PropertyExpandTask_v2 extends Task {
	private static final String Copyright = "(C) COPYRIGHT International Business Machines Corp., 2004, 2005. All Rights Reserved * Licensed Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	String name;

	String value;

	String servername;

	String nodename;

	String cellname;

	String wasroot;

	Project currentProject;

	/**
	 * Maps symbolic name to value; retrieveVariables writes it and populateValue reads it, and a
	 * later put replaces an earlier value for the same key.
	 */
	HashMap variables = new HashMap();

	/**
	 * Default cap on expansion passes, used when property.reference.number is absent or not a
	 * positive integer.
	 */
	int MAX_NUM = 10;

	// Element names, attribute names
	static String ENTRIES = "entries";

	static String SYMBOLIC_NAME = "symbolicName";

	static String VALUE = "value";

	/**
	 * @see org.apache.tools.ant.Task#execute()
	 * @throws BuildException
	 */
	public void execute() throws BuildException {
		super.execute();
		AutoPDStandardLogger.getLogger(getProject()).log(
				"Adding SERVER property to variables - " + variables,
				6215, Project.MSG_DEBUG, PropertyExpandTask_v2.class.getName());

		// This is put before any file is read, so an entry named SERVER in any variables.xml
		// replaces this value.
		variables.put("SERVER", servername);

		try {

			retrieveAllVariables();
			String tmpValue=loopOnValue(value);
			File tmpFile=new File(tmpValue);
			// An existing path such as "/opt/app/../logs" is stored in canonical form, typically
			// "/opt/logs"; a path that does not exist is stored unchanged.
			if(tmpFile.exists()){
				
				getProject().setProperty(name,tmpFile.getCanonicalPath());				
			}
			else{
				getProject().setProperty(name,tmpValue);
				
			}
			
		}
		catch (Exception e) {
			// A BuildException from populateValue is caught here too, so the build does not fail
			// and the property is simply not set.
			AutoPDStandardLogger.getLogger(getProject()).log(
					"Exception thrown during execution.", e, 5859,
					Project.MSG_ERR, this);
		}

	}

	/**
	 * @param input
	 * @return
	 */
	boolean isANumber(String input) {
		// Accepts only characters Character.isDigit recognises, so a leading sign returns false;
		// an empty string returns true because the loop never runs.
		char[] chars = input.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (!Character.isDigit(chars[i]))
				return false;
		}
		return true;
	}

	/**
	 * Repeatedly expands property references until none remain, the value no
	 * longer changes or the maximum number of passes is reached.
	 * 
	 * @param value
	 * @return
	 */
	String loopOnValue(String value) {
		String previousValue = value;
		String currentValue = value;

		// This Ant property can raise or lower the pass limit, while zero and values with
		// non-digits keep MAX_NUM. A digit string too large for int makes parseInt throw, and
		// execute logs that exception.
		String number = getProject().getProperty("property.reference.number");

		int max_number = MAX_NUM;

		// does user have different max number
		// property.reference.number ?
		if (number != null && !"".equalsIgnoreCase(number)
				&& !"null".equalsIgnoreCase(number)) {
			String input = number.trim();
			if (isANumber(input)) {
				int last_num = Integer.parseInt(input);
				if (last_num > 0)
					max_number = last_num;
			}

		}

		int num = 0;
		// Each pass replaces only the first reference, so "${A}/${B}" needs two passes, and
		// A="${C}" with C="x" goes "${A}" -> "${C}" -> "x", also two. Reaching the limit returns
		// the partly expanded text.
		while (currentValue.indexOf("${") != -1) {
			if (num < max_number) {
				currentValue = populateValue(currentValue);
				if (currentValue.equals(previousValue)) {
					return currentValue;
				}
				previousValue = currentValue;
				num++;
			} else {
				return currentValue;
			}
		}
		return currentValue;
	}

	/**
	 * Expands the first property reference found in the inputed value.
	 * 
	 * @param value
	 *            containing property-style text (ie: ${ProfilesRoot})
	 * @return the expanded property-style text
	 */
	String populateValue(String value) {
		StringBuffer sb = new StringBuffer();
		int prev = 0, pos;

		AutoPDStandardLogger.getLogger(getProject()).log(
				"value in populateValue - " + value,
				6216, Project.MSG_INFO, PropertyExpandTask_v2.class.getName());

		if ((pos = value.indexOf("${", prev)) >= 0) {
			sb.append(value.substring(prev, pos));
			if (pos == value.length() - 1) {
				sb.append("$");
			} else if ((value.charAt(pos + 1)) != '{') {
				sb.append("$");
			} else {
				// The first '}' closes the reference, so "${a${b}}" gives the key "a${b".
				int endName = value.indexOf('}', pos);

				if (endName < 0) {
					// Syntactically incorrect property
					AutoPDStandardLogger.getLogger(getProject()).log(
							"Syntax error in property:" + value + ".", 5860,
							Project.MSG_ERR, this);
					throw new BuildException("Syntax error in property: "
							+ value);
				}

				String propertyKey = value.substring(pos + 2, endName);
				String propertyValue = (String) variables.get(propertyKey);

				AutoPDStandardLogger.getLogger(getProject()).log(
						"propertyKey - " + propertyKey + " - propertyValue - "
								+ propertyValue, 6217,
						Project.MSG_INFO, PropertyExpandTask_v2.class.getName());

				// A value spelled "null" in any letter case counts as undefined, the same as a
				// missing key.
				if ((propertyValue == null)
						|| ("null".equalsIgnoreCase(propertyValue))) {
					// Undefined property
					AutoPDStandardLogger.getLogger(getProject()).log(
							"Property:" + propertyKey + " is not defined.",
							5861, Project.MSG_ERR, this);
					throw new BuildException("Property: " + propertyKey
							+ " is not defined.");
				} else {
					sb.append(propertyValue);
					prev = endName + 1;
				}

			}
		}
		// When no reference was found prev is still 0, so the whole input comes back unchanged.
		if (prev < value.length()) {
			sb.append(value.substring(prev));
		}
		return sb.toString();
	}

	/**
	 * Loads all available variables (from the directories) and puts them into
	 * the variables hashmap.
	 */
	void retrieveAllVariables() {

		// Files are read from cell to node to server, so a name defined at several levels ends up
		// with the server-level value; a missing file is skipped without error.
		String cellVariablesFile = wasroot + "/config/cells/" + cellname
				+ "/variables.xml";

		File f = new File(cellVariablesFile);

		if (f.exists()) {

			retrieveVariables(cellVariablesFile);
		}

		String nodeVariablesFile = wasroot + "/config/cells/" + cellname
				+ "/nodes/" + nodename + "/variables.xml";
		f = new File(nodeVariablesFile);
		if (f.exists()) {
			retrieveVariables(nodeVariablesFile);
		}

		String serverVariablesFile = wasroot + "/config/cells/" + cellname
				+ "/nodes/" + nodename + "/servers/" + servername
				+ "/variables.xml";
		f = new File(serverVariablesFile);

		if (f.exists()) {
			retrieveVariables(serverVariablesFile);
		}

	}

	/**
	 * Simple XML processor which retrieves all of the variables.
	 * 
	 * @param file
	 *            Variables.xml file to process
	 */
	void retrieveVariables(String file) {
		Document doc = XMLUtils.getDocumentFromFile(file);
		if (doc == null)
			return;

		// getElementsByTagName matches entries elements at any depth below the root, in document
		// order.
		NodeList nl = doc.getDocumentElement().getElementsByTagName(ENTRIES);
		if ((nl == null) || (nl.getLength() <= 0))
			return;

		// Get all the variables.
		for (int i = 0; i < nl.getLength(); i++) {
			Element elm = (Element) nl.item(i);
			String key = elm.getAttribute(SYMBOLIC_NAME);
			String value = elm.getAttribute(VALUE);
			// Within one file, a repeated symbolicName keeps the value of its last entry.
			variables.put(key, value);
		}
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCellname() {
		return cellname;
	}

	public String getNodename() {
		return nodename;
	}

	public String getServername() {
		return servername;
	}

	public String getWasroot() {
		return wasroot;
	}

	public void setCellname(String cellname) {
		this.cellname = cellname;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public void setWasroot(String wasroot) {
		this.wasroot = wasroot;
	}
}
