package com.ibm.autopd.index.sharedelements;

/**
 * Element and attribute names shared by the archive index instructions file and the archive
 * index that ZipFileProcessor writes.
 */
public class AutoPDIndexConstants {

	/** Root element of the archive index. */
	public static final String archiveIndex = "archiveIndex";

	/** A list of files of one category. */
	public static final String fileList = "fileList";

	/** The category attribute of a fileList element. */
	public static final String category = "category";

	/** One file of a fileList. */
	public static final String file = "file";

	/** The file name (in the instructions: the pattern) attribute of a file element. */
	public static final String fileName = "fileName";

	/** The description attribute of a file element. */
	public static final String fileDescription = "fileDescription";

	/** The tags attribute of a file element. */
	public static final String fileTags = "fileTags";
}
