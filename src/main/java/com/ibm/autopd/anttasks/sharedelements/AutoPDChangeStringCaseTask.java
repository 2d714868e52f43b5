/*
 * Ant task that writes a case-changed copy of str into the property named by property, choosing
 * all upper, all lower, or first letter upper with the rest lower.
 */
package com.ibm.autopd.anttasks.sharedelements;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AutoPDChangeStringCaseTask extends Task {
	private String str;

	private String property;

	/**
	 * Defaults to 0, which equals UPPER_CASE, so leaving type out upper-cases the string.
	 */
	private int type;

	private static int UPPER_CASE = 0;

	private static int LOWER_CASE = 1;

	private static int FIRST_ONLY_CASE = 2;

	public void execute() throws BuildException {

		String new_value = null;
		if (type == UPPER_CASE) {
			new_value = str.toUpperCase();
		} else if (type == LOWER_CASE) {
			new_value = str.toLowerCase();
		} else if (type == FIRST_ONLY_CASE) {
			// For example "hELLO" becomes "Hello"; an empty str makes substring(0, 1) throw.
			new_value = str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
		}
		getProject().setProperty(property, new_value);
	}

	public String getStr() {
		return str;
	}

	/**
	 * @ant.required
	 */
	public void setStr(String str) {
		this.str = str;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public int getType() {
		return type;
	}

	/**
	 * "all" maps to upper, "none" to lower and "first" to first-only, all ignoring case; any other
	 * name leaves type unchanged.
	 */
	public void setType(String typeName) {
		if (typeName.equalsIgnoreCase("all"))
			type = UPPER_CASE;
		else if (typeName.equalsIgnoreCase("none"))
			type = LOWER_CASE;
		if (typeName.equalsIgnoreCase("first"))
			type = FIRST_ONLY_CASE;
	}

}
