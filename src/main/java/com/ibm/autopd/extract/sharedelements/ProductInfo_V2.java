package com.ibm.autopd.extract.sharedelements;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shared element at backend, also used at frontend, depending on what uses have been determined
 * 
 */
public class ProductInfo_V2 {
    private static final String Copyright = "(C) COPYRIGHT Example Vendor Ltd., 2004, 2007. All Rights Reserved * Licensed Materials - Property of Example Vendor US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";

    /**
     * Each constant is both the attribute name read from msgPrefixMappingInfo and the key it is
     * stored under in msgMappingInfo.
     */
    public static String FILE_NAME = "fileName";
    public static String URL_PREFIX = "urlPrefix";
    public static String KEY_PATTERN = "keyPattern";

    String analysisProfileRef;
    String productName;
    String version;
    /**
     * Only the element constructor creates this Vector. After the no-argument constructor it stays
     * null, and so does getPropertiesForReport.
     */
    Vector propertiesForReport;

    // each element "keyPattern", "fileName", "urlPrefix"
    HashMap msgMappingInfo = new HashMap();

    PropInfo_V2 propInfo;

    /**
     * constructor 
     */
    public ProductInfo_V2() {
    }

    /**
     * 
     * @param elm
     *            <product> etc.
     */

    public ProductInfo_V2(Element elm) {
	this();
	propertiesForReport = new Vector();
	// get maintained attributes
	analysisProfileRef = elm.getAttribute("analysisProfileRef");
	productName = elm.getAttribute("name");
	version = elm.getAttribute("version");

	// for each :
	// <msgPrefixMappingInfo fileName="..." keyPattern="..." urlPrefix="..."
	// />
	NodeList nl = elm.getElementsByTagName("msgPrefixMappingInfo");
	// Only the first msgPrefixMappingInfo element, at any depth, is read and any others are
	// ignored. With none, the map stays empty.
	if (nl != null && nl.getLength() > 0) {
	    // assume 1 max
	    Element msgElm = (Element) nl.item(0);
	    msgMappingInfo.put(FILE_NAME, msgElm.getAttribute(FILE_NAME));
	    msgMappingInfo.put(KEY_PATTERN, msgElm.getAttribute(KEY_PATTERN));
	    msgMappingInfo.put(URL_PREFIX, msgElm.getAttribute(URL_PREFIX));
	}

	// for each <propertyForReport label="..." AntProperty="..." />
	nl = elm.getElementsByTagName("propertyForReport");
	// One entry per propertyForReport element, in document order. Duplicates are kept, and an
	// empty label or AntProperty is stored as an empty string.
	if (nl != null && nl.getLength() > 0) {
	    for (int r = 0; r < nl.getLength(); r++) {
		Element propElm = (Element) nl.item(r);
		PropInfo_V2 propInfo = new PropInfo_V2(propElm.getAttribute("label"), propElm
			.getAttribute("AntProperty"));
		propertiesForReport.add(propInfo);
	    }
	}
    }

    /**
     * @return the productName
     */
    public String getProductName() {
	return productName;
    }

    /**
     * @param productName
     *            the ProductName to set
     */
    public void setProductName(String productName) {
	this.productName = productName;
    }

    /**
     * @return the analysisProfileRef
     */
    public String getAnalysisProfileRef() {
	return analysisProfileRef;
    }

    /**
     * @return the msgMappingInfo
     */
    public HashMap getMsgMappingInfo() {
	return msgMappingInfo;
    }

    /**
     * @return the version
     */
    public String getVersion() {
	return version;
    }

    /**
     * @param analysisProfileRef
     *            the analysisProfileRef to set
     */
    public void setAnalysisProfileRef(String analysisProfileRef) {
	this.analysisProfileRef = analysisProfileRef;
    }

    /**
     * @param msgMappingInfo
     *            the msgMappingInfo to set
     */
    public void setMsgMappingInfo(HashMap msgMappingInfo) {
	this.msgMappingInfo = msgMappingInfo;
    }

    /**
     * @param version
     *            the version to set
     */
    public void setVersion(String version) {
	this.version = version;
    }

    /**
     * @return the propertiesForReport
     */
    public Vector getPropertiesForReport() {
	return propertiesForReport;
    }

}
