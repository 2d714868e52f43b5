/*
 * Captures the six attributes of one event history element (id, update-action, update-type,
 * start-time-stamp, end-time-stamp and result) as strings. The constructor reads them all at once
 * and puts a "No ... specified" text in place of any that is missing, so no getter returns null.
 * The setters are private, so the values cannot change after construction.
 */
package com.ibm.autopd.xmldoc;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class EventHistoryInfo {
	private static final String Copyright = "(C) COPYRIGHT International Business Machines Corp., 2005, 2006. All Rights Reserved * Licensed Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	  
	String id;
	String updateAction;
	String updateType;
	String startTimestamp;
	String endTimestamp;
	String result;
	

  /**
   * Attribute values are stored as given, with no parsing: the time stamps stay in whatever text
   * form the element holds, and an attribute that is present but empty is kept as an empty string
   * rather than replaced by the placeholder.
   */
  public EventHistoryInfo(Element eventHistoryElement){

	NamedNodeMap eventHistoryAttrs = eventHistoryElement.getAttributes();
	  
	if(eventHistoryAttrs.getNamedItem("id")!=null)
		setId(eventHistoryAttrs.getNamedItem("id").getNodeValue());
	else
		setId("No id specified");
	
	if(eventHistoryAttrs.getNamedItem("update-action")!=null)
		setUpdateAction(eventHistoryAttrs.getNamedItem("update-action").getNodeValue());
	else
		setUpdateAction("No update-action specified");
	
	if(eventHistoryAttrs.getNamedItem("update-type")!=null)
		setUpdateType(eventHistoryAttrs.getNamedItem("update-type").getNodeValue());
	else
		setUpdateType("No update-type specified");
	
	if(eventHistoryAttrs.getNamedItem("start-time-stamp")!=null)
		setStartTimestamp(eventHistoryAttrs.getNamedItem("start-time-stamp").getNodeValue());
	else
		setStartTimestamp("No start-time-stamp specified");
	
	if(eventHistoryAttrs.getNamedItem("end-time-stamp")!=null)
		setEndTimestamp(eventHistoryAttrs.getNamedItem("end-time-stamp").getNodeValue());
	else
		setEndTimestamp("No end-time-stamp specified");
	
	if(eventHistoryAttrs.getNamedItem("result")!=null)
		setResult(eventHistoryAttrs.getNamedItem("result").getNodeValue());
	else
		setResult("No result specified");
  }


  private void setResult(String nodeValue) {
	result = nodeValue;
  }


  private void setEndTimestamp(String nodeValue) {
	endTimestamp = nodeValue;
  }


  private void setStartTimestamp(String nodeValue) {
	startTimestamp = nodeValue;
  }


  private void setUpdateType(String nodeValue) {
	updateType = nodeValue;
  }


  private void setUpdateAction(String nodeValue) {
	updateAction = nodeValue;
  }


  private void setId(String nodeValue) {
	id = nodeValue;
  }


  public String getEndTimestamp() {
	return endTimestamp;
  }
  public String getId() {
	return id;
  }
  public String getResult() {
	return result;
  }
  public String getStartTimestamp() {
	return startTimestamp;
  }
  public String getUpdateAction() {
	return updateAction;
  }
  public String getUpdateType() {
	return updateType;
  }
}
