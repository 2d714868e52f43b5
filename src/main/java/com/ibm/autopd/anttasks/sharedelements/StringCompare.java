package com.ibm.autopd.anttasks.sharedelements;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Compares two strings to determine, which is greater, and sets the results
 * into a property if the property's name is provided. If a prpoerty's name is
 * not provided for a particular comparison then no value will be set. Also,
 * true/false has to be coerced to a String in order to be compatible with the
 * java Properties class.
 */
public class StringCompare extends Task {
	private static final String Copyright = "(C) COPYRIGHT International Business Machines Corp., 2004, 2005. All Rights Reserved * Licensed Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	String string1;// ${some.string} or "actual string"

	String string2;// ${another.string} or "another actual string"

	/**
	 * Name of the property in which the result will get placed.
	 */
	String greaterThanProperty; // name of the property to store result

	/**
	 * Name of the property in which the result will get placed.
	 */
	String lessThanProperty; // name of the property to store result

	/**
	 * Name of the property in which the result will get placed.
	 */
	String equalProperty; // name of the property to store result

	/**
	 * @return Returns the string1.
	 */
	public String getString1() {
		return string1;
	}

	/**
	 * @return Returns the string2.
	 */
	public String getString2() {
		return string2;
	}

	/**
	 * @return Returns the greaterThanProperty.
	 */
	public String getGreaterThanProperty() {
		return greaterThanProperty;
	}

	/**
	 * @return Returns the lessThanProperty.
	 */
	public String getLessThanProperty() {
		return lessThanProperty;
	}

	/**
	 * @return Returns the equalProperty.
	 */
	public String getEqualProperty() {
		return equalProperty;
	}

	/**
	 * @param value
	 *            The string1 to set.
	 */
	public void setString1(String value) {
		string1 = value;
	}

	/**
	 * @param value
	 *            The string2 to set.
	 */
	public void setString2(String value) {
		string2 = value;
	}

	/**
	 * @param value
	 *            The greaterThanProperty to set.
	 */
	public void setGreaterThanProperty(String value) {
		this.greaterThanProperty = value;
	}

	/**
	 * @param value
	 *            The lessThanProperty to set.
	 */
	public void setLessThanProperty(String value) {
		this.lessThanProperty = value;
	}

	/**
	 * @param value
	 *            The equalProperty to set.
	 */
	public void setEqualProperty(String value) {
		this.equalProperty = value;
	}

	/**
	 * @see org.apache.tools.ant.Task#execute()
	 * @throws BuildException
	 */
	public void execute() throws BuildException {
		super.execute();

		// compareTo is lexicographic, not numeric: "1.0.9" compares greater than "1.0.12" because
		// '9' > '1'. If either string is null, a NullPointerException is thrown.
		int result = string1.compareTo(string2);

		boolean equals = (result == 0) ? true : false;

		boolean greaterThan = (result > 0) ? true : false;

		boolean lessThan = (result < 0) ? true : false;

		System.out.println("greaterThan: " + greaterThan);

		// Exactly one of the three results is true. Each is written only when its property name
		// was given, as the strings "true" or "false".
		if (this.greaterThanProperty != null) {
			getProject().setProperty(greaterThanProperty,
					String.valueOf(greaterThan));
		}

		if (this.lessThanProperty != null) {
			getProject().setProperty(lessThanProperty,
					String.valueOf(lessThan));
		}

		if (this.equalProperty != null) {
			getProject().setProperty(equalProperty, String.valueOf(equals));
		}

	}

	/**
	 * No property names are set here, so getProject() is never used and this runs outside Ant. The
	 * strings differ only in their last character, '8' > '7', so this prints greaterThan: true.
	 */
	public static void main(String[] args) throws Exception {
		StringCompare sc = new StringCompare();
		sc.setString1("1.0.12.20071008");
		sc.setString2("1.0.12.20071007");
		sc.execute();
	}

}
