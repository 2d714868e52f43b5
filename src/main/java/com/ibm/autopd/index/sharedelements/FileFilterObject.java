/*
 * Pairs a file directive's index data, a FileElement, with its category, and hands the name test
 * to the security package's FileFilterObject built from the same element. A caller tests an
 * archive entry with match and, on success, indexes it under getCategory with the attributes from
 * getFileElement.
 */
package com.ibm.autopd.index.sharedelements;

import org.w3c.dom.Element;

/**
 * One "file" directive of the archive index instructions file: the test an archive entry name
 * must pass and the category and file element it is indexed under.
 */
public class FileFilterObject {

	String category;
	FileElement fileElement;
	// The name test of the filter directives, which read the same fileName and nameMatchPattern.
	com.ibm.autopd.security.sharedelements.FileFilterObject nameFilter;

	/**
	 * @param elm The "file" element.
	 * @param category The category of the enclosing fileList ("" when it has none).
	 */
	public FileFilterObject(Element elm, String category) {
		this.category = category;
		this.fileElement = new FileElement(elm);
		this.nameFilter = new com.ibm.autopd.security.sharedelements.FileFilterObject(elm);
	}

	/**
	 * "name" matches when the file name occurs in the entry name (the entry name holds the path
	 * in the archive). "regex" matches when the regular expression is found in the entry name.
	 * Any other type, or a directive without a fileName, never matches.
	 */
	public boolean match(String entryName) throws Exception {
		// The null check short-circuits, so the name filter is never consulted for a directive
		// without fileName; exceptions from that filter reach the caller.
		return fileElement.getFileName() != null && nameFilter.match(entryName);
	}

	public String getCategory() {
		return category;
	}

	public FileElement getFileElement() {
		return fileElement;
	}
}
