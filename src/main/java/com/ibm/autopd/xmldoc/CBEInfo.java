/*
 * Pulls out the four values that CBE filtering and grouping read from one event element: the
 * severity and creationTime attributes, the text of msgId inside msgDataElement, and the
 * categoryName attribute of the situation child. The constructor does all the work in one pass
 * over the direct children, and the getters and setters only hold the results. Severity falls back
 * to placeholder text when absent, and so does msgId unless the element has no child nodes at all,
 * while sitCat stays null when there is no situation child.
 */
package com.ibm.autopd.xmldoc;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class CBEInfo {
	private static final String Copyright = "(C) COPYRIGHT International Business Machines Corp., 2005, 2006. All Rights Reserved * Licensed Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
	String severity;
	String timestamp;
	String sitCat;
	String msgId;
	
	public CBEInfo(Element cbeElement){
		
		NamedNodeMap cbeAttrs = cbeElement.getAttributes();
		
		if(cbeAttrs.getNamedItem("severity") != null)
			setSeverity(cbeAttrs.getNamedItem("severity").getNodeValue());
		else
			setSeverity("No severity specified");
		
		// Unlike severity, creationTime has no fallback, so the element must carry this attribute.
		setTimestamp(cbeAttrs.getNamedItem("creationTime").getNodeValue());
	  
	  
		NodeList cbeChildren = cbeElement.getChildNodes();
		// Only direct children are scanned, and msgId is looked for exactly one level further down
		// inside msgDataElement, not deeper.
		for (int j = 0; j < cbeChildren.getLength(); j++) {
			Node cbeChild = cbeChildren.item(j);
			if (cbeChild.getNodeType() == Node.ELEMENT_NODE) {
				if (((Element)cbeChild).getTagName().equals("msgDataElement")) {
					NodeList nl = cbeChild.getChildNodes();
					for (int k = 0; k < nl.getLength(); k++) {
						Node msgDataElementChild = nl.item(k);
												
						if (msgDataElementChild.getNodeType() == Node.ELEMENT_NODE) {
																		
							if(((Element)msgDataElementChild).getTagName().equals("msgId")){
								NodeList nl2 = msgDataElementChild.getChildNodes();
												
								// Each text node overwrites msgId, so when the msgId element holds
								// several text nodes the last one wins.
								for (int m = 0; m < nl2.getLength(); m++) {
									if(nl2.item(m).getNodeType()==Node.TEXT_NODE)
										setMsgId(((Text)nl2.item(m)).getData());
								} //EOForloop - nl2
								
							}//EOif msgId
							  
							
						}//EOif(msgDataElementChild.getNodeType()==Node.ELEMENT_NODE)
					}//EOForloop - nl
				} //EOif msgDataElement
			} //EOif(cbeChild.getNodeType()==Node.ELEMENT_NODE)
	 
			// The placeholder is applied inside the loop, after each child, so a msgDataElement
			// met later still overwrites it; an element with no child nodes never runs this and
			// leaves msgId null.
			if(getMsgId()==null)
				setMsgId("No MsgId specified");
			
			if (cbeChild.getNodeType() == Node.ELEMENT_NODE) {											
				if(((Element)cbeChild).getTagName().equals("situation")) {
					NamedNodeMap situationAttrs = cbeChild.getAttributes();
					// categoryName is read without a presence check, and if several situation
					// children exist the last one's value is kept.
					setSitCat(situationAttrs.getNamedItem("categoryName").getNodeValue());
				} //EOif situation
			
			} //EOif(cbeChild.getNodeType()==Node.ELEMENT_NODE)
		}// EOForloop- cbeChildren
	}
	
	public String getMsgId() {
		return msgId;
	}
	public String getSeverity() {
		return severity;
	}
	public String getSitCat() {
		return sitCat;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setMsgId(String string) {
		msgId = string;
	}
	public void setSeverity(String string) {
		severity = string;
	}
	public void setSitCat(String string) {
		sitCat = string;
	}
	public void setTimestamp(String string) {
		timestamp = string;
	}

}
