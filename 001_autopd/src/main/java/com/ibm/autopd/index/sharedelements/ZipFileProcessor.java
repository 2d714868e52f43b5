package com.ibm.autopd.index.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds an XML index of a ZIP archive's entries. Each fileList directive in the instructions file
 * yields one fileList element, and matching entries are grouped under it.
 */
public class ZipFileProcessor {

	private static final String Copyright = "(C) COPYRIGHT International Business Machines Corp., "
			+ "2006. All Rights Reserved * Licensed Materials - Property of IBM "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	String srcZipFile;

	String archiveIndexInstructionsFile;

	String archiveIndexFilename;

	FileInfoExtractorProcessor extractorProcessor;

	OutputStream outputStream;

	/**
	 * The instructions are parsed and the index file is opened here, before process() runs. A bad
	 * instructions file or an unwritable index path therefore fails at construction.
	 */
	public ZipFileProcessor(String srcZipFile, String archiveIndexInstructionsFile, String archiveIndexFilename)
			throws Exception {
		this.srcZipFile = srcZipFile;

		this.archiveIndexInstructionsFile = archiveIndexInstructionsFile;
		this.archiveIndexFilename = archiveIndexFilename;

		// Load up the archive entries matching the instructions
		extractorProcessor = getFileInfoExtractorProcessor(archiveIndexInstructionsFile);

		// Now initialize output streams to write the archive entry index file
		outputStream = getOutputStream(archiveIndexFilename);
	}

	public FileInfoExtractorProcessor getFileInfoExtractorProcessor(String filename) throws Exception {
		FileInfoExtractorProcessor extractor = new FileInfoExtractorProcessor();
		extractor.parseFileDirectives(filename);
		return extractor;
	}

	public OutputStream getOutputStream(String filename) throws Exception {
		// FileOutputStream creates the file or truncates an existing one, so any earlier index
		// content is gone from this point on.
		FileOutputStream fw = new FileOutputStream(new File(filename));
		return fw;
	}

	/**
	 * Opens the source ZIP archive, evaluates it for any matching instructions
	 * and creates the output index XML file with entries for any matches found.
	 * 
	 * @throws Exception
	 *             if any exceptions are thrown
	 */
	@SuppressWarnings("unchecked")
	public void process() throws Exception {

		ZipFile zf = new ZipFile(srcZipFile);

		// Create an array with a size equal to the number of filelist
		// entries in the XML directives file.
		Vector filelistentries = new Vector();
		// The array has exactly the directive count, so the later toArray call fills this same
		// array. The array and the vector then hold the same element objects, in directive order.
		Element[] filelistElements = new Element[extractorProcessor.getFileList().size()];

		Element fileListElem = null;
		Element rootElem = null;
		Element fileElem = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		try {

			// Use a DocumentBuilder to create an empty DOM document for the
			// archive index.
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();

			// Create the root element of the archive index document.
			rootElem = doc.createElement(AutoPDIndexConstants.archiveIndex);
			doc.appendChild(rootElem);

			// Get the existing list of filelist entries from the XML
			// directives file.
			Vector fileListElements = extractorProcessor.getFileList();

			// Iterate through the existing document's fileList elements and
			// create new ones for each category. At this point, the
			// elements are empty - file elements will be added below where
			// matches are found.
			Iterator it = fileListElements.iterator();
			while (it.hasNext()) {
				FileListElement filelist = (FileListElement) it.next();
				// Every directive gets a fileList element even when no archive entry matches it,
				// so every category appears in the output.
				fileListElem = doc.createElement(AutoPDIndexConstants.fileList);
				if (filelist.getCategory() != null) {
					fileListElem.setAttribute(AutoPDIndexConstants.category,
							filelist.getCategory());
				}
				filelistentries.add(fileListElem);
			}

			// Copy the elements into the 'filelistElements' array. Any changes
			// to the elements in the array affect the elements in the
			// 'filelistentries' vector as well.
			filelistentries.toArray(filelistElements);

			// Enumerate through the zip file contents and produce the archive
			// index document.
			for (Enumeration e = zf.entries(); e.hasMoreElements();) {
				ZipEntry ze = (ZipEntry) e.nextElement();
				String name = ze.getName();

				// Skip directory entries
				if (ze.isDirectory()) {
					continue;
				}

				// A null result means no directive matched this entry name, and the entry is left
				// out of the index.
				FileFilterObject obj = extractorProcessor.match(name);

				// If obj is not null, there is a match for the current zip
				// entry. Add entries to the archive index document accordingly.
				if (obj != null) {
					FileElement fileEntry = obj.getFileElement();

					// Find the element from the filelistElements array with the
					// corresponding category. The category of the current zip
					// entry must match the element's category, ignoring case.
					for (int p = 0; p < filelistElements.length; p++) {
						// Every fileList whose category equals the entry's category, ignoring
						// case, receives its own newly created file element. A DOM node has only
						// one parent, so one shared element appended twice would end up in the
						// last list only.
						if (filelistElements[p].getAttribute(
								AutoPDIndexConstants.category)
								.compareToIgnoreCase(obj.getCategory()) == 0) {

							// Add an archive index file element for the current
							// zip file entry.
							fileElem = doc
									.createElement(AutoPDIndexConstants.file);

							// Update the file element according to the archive
							// instructions
							if (fileEntry.getFileDescription() != null) {
								fileElem
										.setAttribute(
												AutoPDIndexConstants.fileDescription,
												fileEntry.getFileDescription());
							}
							// The directive's file name only switches this attribute on. The value
							// written is the entry's full path inside the archive, as returned by
							// getName.
							if (fileEntry.getFileName() != null) {
								fileElem.setAttribute(
										AutoPDIndexConstants.fileName, name);
							}
							// An empty tag string is treated like an absent one and produces no
							// attribute.
							if (fileEntry.getFileTags() != null
									&& fileEntry.getFileTags().length() > 0) {
								fileElem.setAttribute(
										AutoPDIndexConstants.fileTags,
										fileEntry.getFileTags());
							}

							// Now add the file element to its associated
							// filelist category.
							filelistElements[p].appendChild(fileElem);
						}

					}
				}

			}

			// Append each category list onto the root element
			for (int s = 0; s < filelistElements.length; s++) {
				// Lists are attached only after all entries have been added, and they keep
				// directive order.
				rootElem.appendChild(filelistElements[s]);
			}

			OutputFormat format = new OutputFormat(doc);
			format.setIndenting(true);

			// Now produce the output index file from the contents
			// that have been accumulated in the DOM document
			FileOutputStream indexfile = new FileOutputStream(
					archiveIndexFilename);
			XMLSerializer serializer = new XMLSerializer(indexfile, format);
			serializer.serialize(doc);
			indexfile.close();

		} catch (IOException ioe) {
			// IO and parser configuration failures are logged and not rethrown, so the caller sees
			// a normal return. Any other exception propagates out of process().
			AutoPDStandardLogger.getLogger(
					AutoPDConstants.getCurrentProject())
					.log("Exception encountered while processing archive instructions index file.",
							ioe, 6626, 0, this);
		} catch (ParserConfigurationException pce) {
			AutoPDStandardLogger.getLogger(
					AutoPDConstants.getCurrentProject())
					.log(
							"Parser configuration exception encountered while processing archive instructions index file.",
							pce, 6627, 0, this);
		}

		outputStream.close();
		zf.close();

	}

	public String getArchiveIndexFilename() {
		return archiveIndexFilename;
	}

	public void setArchiveIndexFilename(String archiveIndexFilename) {
		this.archiveIndexFilename = archiveIndexFilename;
	}

	public String getArchiveIndexInstructionsFile() {
		return archiveIndexInstructionsFile;
	}

	public void setArchiveIndexInstructionsFile(
			String archiveIndexInstructionsFile) {
		this.archiveIndexInstructionsFile = archiveIndexInstructionsFile;
	}

	public FileInfoExtractorProcessor getExtractorProcessor() {
		return extractorProcessor;
	}

	public void setExtractorProcessor(
			FileInfoExtractorProcessor extractorProcessor) {
		this.extractorProcessor = extractorProcessor;
	}

	public String getSrcZipFile() {
		return srcZipFile;
	}

	public void setSrcZipFile(String srcZipFile) {
		this.srcZipFile = srcZipFile;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	/**
	 * Runs the processor against fixed local paths.
	 */
	public static void main(String[] args) throws Exception {
		String zipFile = "c:/temp/FilterFile/testMH.zip";
		String archiveIndexInstructionsFile = "c:/temp/FilterFile/archive_index_instructions.xml";
		String archiveIndexFilename = "c:/temp/FilterFile/archive_index.xml";
		ZipFileProcessor zf = new ZipFileProcessor(zipFile,
				archiveIndexInstructionsFile, archiveIndexFilename);
		zf.process();
	}

}
