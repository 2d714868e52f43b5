/*
 * Parses one fileset element in its constructor, walking only its direct children. Text-log and
 * XML-log delimiter definitions go into one Vector that keeps their relative order, and processor
 * definitions go into a second. Users of getDelimiters must check each element's runtime type,
 * because both kinds share the list.
 */
package com.ibm.autopd.extract.sharedelements;

import com.ibm.autopd.xmldoc.XMLDelimiterInfo;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One &lt;fileset name="..." selector="..."&gt; of an analysis profile: the files of the fileset
 * are those whose names contain a match of the selector (a regular expression). Its
 * &lt;delimiter&gt; (text logs) and &lt;xmlDelimiter&gt; (XML logs) children, in document order,
 * say how records are cut and matched; its &lt;additionalProcessing&gt; children add processors
 * of each record.
 */
public class ExtractInfo_V2 {

	String name;
	String fileset;
	Vector delimiters = new Vector();
	Vector additionalProcessingInfos = new Vector();

	public ExtractInfo_V2(Element elm) {
		name = elm.getAttribute("name");
		// The selector attribute is stored under the name fileset; a missing one reads as "".
		fileset = elm.getAttribute("selector");
		// getChildNodes sees only direct children, unlike getElementsByTagName, so delimiters
		// nested inside other elements are not picked up.
		NodeList nl = elm.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if ("delimiter".equals(node.getNodeName())) {
				delimiters.add(new DelimiterInfo_V2((Element) node));
			} else if ("xmlDelimiter".equals(node.getNodeName())) {
				// Placed in the same list as DelimiterInfo_V2, so the document order between text
				// and XML delimiters is preserved.
				delimiters.add(new XMLDelimiterInfo((Element) node));
			} else if ("additionalProcessing".equals(node.getNodeName())) {
				additionalProcessingInfos.add(new AdditionalProcessingInfo_V2((Element) node));
			}
		}
	}

	/**
	 * @return the fileset name, which AnalyzeFiles_V2's &lt;autopdfileset&gt; names.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the selector of the file names.
	 */
	public String getFileset() {
		return fileset;
	}

	/**
	 * @return the DelimiterInfo_V2 and XMLDelimiterInfo of the fileset, in document order.
	 */
	public Vector getDelimiters() {
		return delimiters;
	}

	public Vector getAdditionalProcessingInfos() {
		return additionalProcessingInfos;
	}
}
