/*
 * Copies the three index attributes of a file directive into fields, keeping an absent attribute
 * distinct from an empty one.
 */
package com.ibm.autopd.index.sharedelements;

import org.w3c.dom.Element;

/**
 * The attributes of one "file" directive that go into the archive index. An attribute the
 * directive does not have stays null.
 */
public class FileElement {

	String fileName;
	String fileDescription;
	String fileTags;

	public FileElement(Element elm) {
		this.fileName = attribute(elm, AutoPDIndexConstants.fileName);
		this.fileDescription = attribute(elm, AutoPDIndexConstants.fileDescription);
		this.fileTags = attribute(elm, AutoPDIndexConstants.fileTags);
	}

	private static String attribute(Element elm, String name) {
		// hasAttribute is checked first because DOM getAttribute returns "" for a missing
		// attribute; this way an absent attribute is null while fileName="" stays "".
		return elm.hasAttribute(name) ? elm.getAttribute(name) : null;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileDescription() {
		return fileDescription;
	}

	public String getFileTags() {
		return fileTags;
	}
}
