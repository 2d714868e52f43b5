package com.ibm.autopd.index.sharedelements;

import com.ibm.autopd.utils.XMLUtils;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the archive index instructions: the fileList categories, in file order, and the file
 * directives that place archive entries in them.
 * <pre>
 * &lt;archiveIndexInstructions&gt;
 *   &lt;fileList category="Logs"&gt;
 *     &lt;file fileName="SystemOut.log" nameMatchPattern="name" fileDescription="Server log" fileTags="log"/&gt;
 *     &lt;file fileName="trace.*\.log" nameMatchPattern="regex" fileDescription="Trace"/&gt;
 *   &lt;/fileList&gt;
 *   &lt;fileList category="Config"/&gt;
 * &lt;/archiveIndexInstructions&gt;
 * </pre>
 */
public class FileInfoExtractorProcessor {

	Vector fileList = new Vector();

	/**
	 * Reads every fileList element of the instructions file.
	 */
	public void parseFileDirectives(String filename) throws Exception {
		Document doc = XMLUtils.getDocumentFromFile(filename);
		NodeList nl = doc.getElementsByTagName(AutoPDIndexConstants.fileList);
		for (int i = 0; i < nl.getLength(); i++) {
			fileList.add(new FileListElement((Element) nl.item(i)));
		}
	}

	/**
	 * The fileList elements (FileListElement) in file order.
	 */
	public Vector getFileList() {
		return fileList;
	}

	/**
	 * The first file directive, in file order, that matches the entry name; null if none does.
	 */
	public FileFilterObject match(String entryName) throws Exception {
		Iterator it = fileList.iterator();
		while (it.hasNext()) {
			Enumeration e = ((FileListElement) it.next()).getFileFilterObjects().elements();
			while (e.hasMoreElements()) {
				FileFilterObject ffo = (FileFilterObject) e.nextElement();
				if (ffo.match(entryName))
					return ffo;
			}
		}
		return null;
	}
}
