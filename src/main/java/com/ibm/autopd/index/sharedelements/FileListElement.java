/*
 * Reads a fileList element into its category and one FileFilterObject per file element, so callers
 * can walk the filters in document order.
 */
package com.ibm.autopd.index.sharedelements;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One "fileList" element of the archive index instructions file: a category and the file
 * directives listed under it.
 */
public class FileListElement {

	String category;
	Vector fileFilterObjects = new Vector();

	/**
	 * The category stays null when the element has no category attribute. Each "file" child
	 * becomes a FileFilterObject of this category, in document order.
	 */
	public FileListElement(Element elm) {
		// Without the attribute the category field stays null, while each filter below receives
		// the "" that DOM getAttribute gives, so the two can differ.
		if (elm.hasAttribute(AutoPDIndexConstants.category))
			this.category = elm.getAttribute(AutoPDIndexConstants.category);
		// Finds file elements at any depth below the list, not only direct children.
		NodeList nl = elm.getElementsByTagName(AutoPDIndexConstants.file);
		for (int i = 0; i < nl.getLength(); i++) {
			fileFilterObjects.add(new FileFilterObject((Element) nl.item(i), elm.getAttribute(AutoPDIndexConstants.category)));
		}
	}

	public String getCategory() {
		return category;
	}

	public Vector getFileFilterObjects() {
		return fileFilterObjects;
	}
}
