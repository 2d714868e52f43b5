/*
 * Holds one symptom rule's uuid and expression text; the extractor fills both while parsing, keys
 * rules by uuid string, and later turns the expression into a log pattern.
 */
package com.ibm.autopd.knowledge.devtime;

public class LtaSymptomRule {
	private final static String Copyright = 
			"(C) COPYRIGHT International Business Machines Corp., 2007." + 
			" All Rights Reserved" + 
			" * Licensed Materials - Property of IBM" +
			" US Government Users " + 
			"Restricted Rights - Use, duplication or disclosure restricted by GSA " +
			"ADP Schedule Contract with IBM Corp."; 
	public String uuid;
	public String xPathExpression;
	
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getXPathExpression() {
		return xPathExpression;
	}
	/**
	 * Stores the text unchanged; pattern building happens in the extractor.
	 */
	public void setXPathExpression(String pathExpression) {
		xPathExpression = pathExpression;
	}

}
