/*
 * Reads one format element into an ordered list of column names and a side table holding each
 * column's msgCatalogLookup text. The constructor fills both once from the DOM.
 */
package com.ibm.autopd.extract.sharedelements;

import java.util.HashMap;
import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One &lt;format name="..."&gt; of an &lt;output&gt;: the columns of the table, in order. Each
 * &lt;order name="..." msgCatalogLookup="true"/&gt; child names a group of the patterns; with
 * msgCatalogLookup="true" the error IDs in that column are linked to the message catalog.
 */
public class FormatOrderInfo_V2 {

	String name;
	/**
	 * Column names in document order; a name given twice appears twice here.
	 */
	LinkedList orders = new LinkedList();
	/**
	 * Maps column name to the raw attribute text; for a repeated name the later element's value
	 * wins.
	 */
	HashMap msgCatalogLookups = new HashMap();

	public FormatOrderInfo_V2(Element elm) {
		name = elm.getAttribute("name");
		// getElementsByTagName finds order elements at any depth under the format, not only direct
		// children, in document order.
		NodeList nl = elm.getElementsByTagName("order");
		for (int i = 0; i < nl.getLength(); i++) {
			Element orderElm = (Element) nl.item(i);
			String key = orderElm.getAttribute("name");
			orders.add(key);
			// DOM getAttribute gives "" for a missing attribute, so such a column reads as no
			// look-up.
			msgCatalogLookups.put(key, orderElm.getAttribute("msgCatalogLookup"));
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the column (group) names in order.
	 */
	public LinkedList getOrders() {
		return orders;
	}

	/**
	 * @return true when the column's msgCatalogLookup is "true", in any case.
	 */
	public boolean isMsgCatalogLookup(String key) {
		return "true".equalsIgnoreCase((String) msgCatalogLookups.get(key));
	}
}
