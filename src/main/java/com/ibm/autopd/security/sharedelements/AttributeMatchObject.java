package com.ibm.autopd.security.sharedelements;

import org.w3c.dom.Element;

/**
 * One match rule read from a "match" element. It tests either a property/attribute name or its
 * value against a literal string.
 */
public class AttributeMatchObject {
    private static final String Copyright = 
		 "(C) COPYRIGHT Acme Software, 2006. " +
		 "All Rights Reserved * Licensed Materials - Property of Acme Software " +
		 "US Government Users Restricted Rights - Use, duplication or " +
		 "disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

	String attributeType;
	String matchType;
	String value;
	String caseSensitive;
	
	/**
	 * With a null element every field stays null, and match then always returns false.
	 */
	public AttributeMatchObject(Element elm){
		if(elm != null){
			this.attributeType = elm.getAttribute("attributeType");
			this.matchType = elm.getAttribute("matchType");
			this.value = elm.getAttribute("value");
			this.caseSensitive = elm.getAttribute("caseSensitive");
			// An xpath value is an expression, not text to compare, so it keeps its case.
			if ("false".equalsIgnoreCase(this.caseSensitive) && !"xpath".equalsIgnoreCase(this.matchType))
				this.value = this.value.toLowerCase();
			
		}
	}
	/**
	 * An attributeType of "name" tests the name. Any other attributeType, including null, tests
	 * attrValue. An unknown matchType returns false. When caseSensitive is "false", the input is
	 * lowercased before the comparison with value, which the constructor lowercased.
	 */
	boolean match(String name, String attrValue) {
		if("name".equalsIgnoreCase(this.attributeType)){
			if ("startWith".equalsIgnoreCase(this.matchType)){
				if ("false".equalsIgnoreCase(this.caseSensitive)){
					return name.toLowerCase().startsWith(this.value);
				}
				return name.startsWith(this.value);
			}
			else if ("endWith".equalsIgnoreCase(this.matchType)){
				if ("false".equalsIgnoreCase(this.caseSensitive)){
					return name.toLowerCase().endsWith(this.value);
				}
				return name.endsWith(this.value);
			}
			else if ("contain".equalsIgnoreCase(this.matchType)){
				if ("false".equalsIgnoreCase(this.caseSensitive)){
					int index = name.toLowerCase().indexOf(this.value);
					if(index != -1){
						return true;
					}
				}
				else{
					int index = name.indexOf(this.value);
					if(index != -1){
						return true;
					}
				}
			}
		}
		else{
			// Here the value side is tested, so attrValue must be non-null whenever matchType is
			// one of the three known kinds.
			if ("startWith".equalsIgnoreCase(this.matchType)){
				if ("false".equalsIgnoreCase(this.caseSensitive)){
					return attrValue.toLowerCase().startsWith(this.value);
				}
				return attrValue.startsWith(this.value);
			}
			else if ("endWith".equalsIgnoreCase(this.matchType)){
				if ("false".equalsIgnoreCase(this.caseSensitive)){
					return attrValue.toLowerCase().endsWith(this.value);
				}
				return attrValue.endsWith(this.value);
			}
			else if ("contain".equalsIgnoreCase(this.matchType)){
				if ("false".equalsIgnoreCase(this.caseSensitive)){
					int index = attrValue.toLowerCase().indexOf(this.value);
					if(index != -1){
						return true;
					}
				}
				else{
					int index = attrValue.indexOf(this.value);
					if(index != -1){
						return true;
					}
				}
			}
		}
		return false;
	}
	public String getAttributeType() {
		return attributeType;
	}
	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}
	public String getCaseSensitive() {
		return caseSensitive;
	}
	public void setCaseSensitive(String caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
	public String getMatchType() {
		return matchType;
	}
	public void setMatchType(String matchType) {
		this.matchType = matchType;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
