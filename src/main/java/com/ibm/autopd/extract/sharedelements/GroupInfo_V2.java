/*
 * Holds the attributes of one group element as a name-to-value map, with accessors for the begin
 * and end index, the begin and end pattern, and the number, all stored as strings under fixed
 * keys.
 */
package com.ibm.autopd.extract.sharedelements;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class GroupInfo_V2 {
  private static final String Copyright= "(C) COPYRIGHT International Business Machines Corp., 2005, 2006. All Rights Reserved * Licensed "
         + "Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure "
         + "restricted by GSA ADP Schedule Contract with IBM Corp.";	
	private String name;
	private HashMap infos = new HashMap();
	public GroupInfo_V2() {}
	/**
	 * Copies each attribute of the element, keyed by attribute name. name is not set from the
	 * element, and attributes beyond the five known keys are kept and reachable through getInfos.
	 */
	public GroupInfo_V2(Element elm) {
		this();
		NamedNodeMap nnm = elm.getAttributes();
		Node mNode = null;
		for (int i=0; i < nnm.getLength(); i++) {
			mNode = nnm.item(i);
			if (mNode != null) {
				infos.put(mNode.getNodeName(), mNode.getNodeValue());
			}
		}
	}
	/**
	 * @return Returns the infos.
	 */
	public HashMap getInfos() {
		return infos;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param map The infos to set.
	 */
	public void setInfos(HashMap map) {
		infos = map;
	}
	/**
	 * @param string The name to set.
	 */
	public void setName(String string) {
		name = string;
	}
	
	/**
	 * Returns null when the element had no such attribute; the values are not parsed as numbers
	 * here.
	 */
	public String getBeginIndex() {
		return (String) infos.get("beginIndex");
		
	}
	public String getBeginPattern() {
		return (String) infos.get("beginPattern");
		
	}
	public String getEndIndex() {
		return (String) infos.get("endIndex");
		
	}
	public String getEndPattern() {
		return (String) infos.get("endPattern");
		
	}
	public String getNumber() {
		return (String) infos.get("number");
		
	}
	
	/**
	 * The setters write into the same map, so they override values copied from the element.
	 */
	public void setBeginIndex(String string) {
		infos.put("beginIndex", string);
		
	}
	public void setBeginPattern(String string) {
		infos.put("beginPattern", string);
		
	}
	public void setEndIndex(String string) {
		infos.put("endIndex", string);
		
	}
	public void setEndPattern(String string) {
		infos.put("endPattern", string);
		
	}
	public void setNumber(String string) {
		infos.put("number", string);
		
	}

}
