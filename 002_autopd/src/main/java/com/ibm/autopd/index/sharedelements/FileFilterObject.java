package com.ibm.autopd.index.sharedelements;

import com.ibm.autopd.utils.RegExpUtils;

import org.apache.oro.text.regex.Pattern;
import org.w3c.dom.Element;

/**
 * One "file" directive of the archive index instructions file: the test an archive entry name
 * must pass and the category and file element it is indexed under.
 */
public class FileFilterObject {

	String category;
	String nameMatchType;
	FileElement fileElement;

	/**
	 * @param elm The "file" element.
	 * @param category The category of the enclosing fileList ("" when it has none).
	 */
	public FileFilterObject(Element elm, String category) {
		this.category = category;
		this.nameMatchType = elm.getAttribute(AutoPDIndexConstants.nameMatchPattern);
		this.fileElement = new FileElement(elm);
	}

	/**
	 * "name" matches when the file name occurs in the entry name (the entry name holds the path
	 * in the archive). "regex" matches when the regular expression is found in the entry name.
	 * Any other type never matches.
	 */
	public boolean match(String entryName) throws Exception {
		String fileName = fileElement.getFileName();
		if (fileName == null)
			return false;
		if ("name".equalsIgnoreCase(this.nameMatchType)) {
			return entryName.lastIndexOf(fileName) != -1;
		} else if ("regex".equalsIgnoreCase(this.nameMatchType)) {
			Pattern p = RegExpUtils.getPattern(fileName);
			return RegExpUtils.getPatternMatcher().contains(entryName, p);
		}
		return false;
	}

	public String getCategory() {
		return category;
	}

	public FileElement getFileElement() {
		return fileElement;
	}
}
