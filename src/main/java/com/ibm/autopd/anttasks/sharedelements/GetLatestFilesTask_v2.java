package com.ibm.autopd.anttasks.sharedelements;

import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.RegExpUtils;
import com.ibm.autopd.utils.sharedelements.XMLUtils_V2;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * Optional Parameters
 * path - Directory to search. If null, then the file list is empty.
 * selector - Regular Expression used to search files on
 * Returns
 * key - Property name under which the delimited list of files is stored
 * delimiter - Optional parameter to specify the delimiting character to use
 * for separating entries in the returned file list. Default is ";".
 * fileNum - Optional parameter to specify number of latest files required.
 * Default is all. 
 * reportLocation - Optional file to which an XML report of the files is written.
 */
public class GetLatestFilesTask_v2 extends Task {

    String path;
    String selector;
    String key;
    String delimiter = ";";
    int fileNum = Integer.MAX_VALUE; // default is all
    String reportLocation;
    private String files = "";
    private String lengths = ""; //for report generation purpose
    private Long thisFileLength = null; //for report generation purpose

    public void execute( )
    throws BuildException {
        try {
            Vector v = getFileList();
            boolean firstFile = true;

            // The list is already sorted newest first, so the first num entries are the latest
            // files. The default fileNum of Integer.MAX_VALUE takes them all, and a zero or
            // negative fileNum takes none.
            int num = Math.min(fileNum,v.size());
            for (int i = 0; i < num; i++) {
                if (v.get(i) != null) {
                    // Each length is appended together with its path, so the nth token of lengths
                    // always belongs to the nth token of files.
                    thisFileLength = new Long((
                            (File) v.get(i)).length());
                    if (firstFile) {
                        files += ((File) v.get(i)).getAbsolutePath();
                        lengths += thisFileLength.toString();
                        firstFile = false;

                    }
                    else {
                        files += delimiter +
                                ((File) v.get(i)).getAbsolutePath();
                        lengths += delimiter + thisFileLength.toString();
                    }
                }
            }

            // The property is set even when nothing matched, and then it holds the empty string.
            getProject().setProperty(key, files);
            if (getReportLocation() != null) {
                generateReport();
            }
        }
        catch (Exception e) {
            // Any failure is logged and not rethrown, so the build goes on without the property or
            // the report.
            AutoPDStandardLogger.getLogger(getProject()).log(
                    "Exception encountered in getting latest files",
                    e,
                    5028, Project.MSG_WARN, this);
        }

    }


    /**
     * generates file list report at the location given by reportLocation
     * @throws Exception
     */
    private void generateReport() throws Exception {
        Document listDoc;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        //to create empty doc

        DocumentBuilder builder = factory.newDocumentBuilder();
        listDoc = builder.newDocument();

        // configure the factory for the report document
        factory.setValidating(false);
        factory.setNamespaceAware(true);
        String namespace = "http://www.ibm.com/autopd/FileList";
        String schemaLocation = "http://www.ibm.com/autopd/FileList FileList.xsd";
        // The builder is created again because factory settings only affect builders created after
        // they are set.
        builder = factory.newDocumentBuilder();
        listDoc = builder.newDocument();

        Element root = listDoc.createElement("fileListReport");
        // The root is made with createElement and has no namespace of its own, so the namespace
        // and schema are declared as plain attributes.
        root.setAttribute("xmlns", namespace);
        root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.setAttribute("xsi:schemaLocation", schemaLocation);

        Element elt = listDoc.createElement("directory");
        elt.setAttribute("dirName", getPath());
        root.appendChild(elt);

        Element filelist = listDoc.createElement("fileList");
        // Both strings are split on the same delimiter, so paths and lengths come out pairwise in
        // the order they were added.
        StringTokenizer st = new StringTokenizer(files, getDelimiter());
        StringTokenizer st2 = new StringTokenizer(lengths, getDelimiter());
        while (st.hasMoreTokens() && st2.hasMoreTokens()) {
            String current = st.nextToken();
            String currentLength = st2.nextToken();

            elt = listDoc.createElement("file");
            elt.setAttribute("fileName", current);
            elt.setAttribute("fileLength", currentLength);
            filelist.appendChild(elt);
        }
        root.appendChild(filelist);
        listDoc.appendChild(root);

        // The report is written only when at least one file element exists. With an empty
        // selection no report file is written.
        boolean gotSomeData = false;
        NodeList fileNodes = listDoc.getElementsByTagName("file");
        if (fileNodes == null || fileNodes.getLength() <= 0) {
            gotSomeData = false;
        }
        else {
            gotSomeData = true;
        }
        if (gotSomeData) {
            XMLUtils_V2.writeDocumentToFile(getReportLocation(), listDoc);
        }
    }

    /**
     * Returns File objects ordered newest first. A null path gives an empty list. A directory
     * gives its matching entries that are not directories, without recursion. Any other existing
     * path is kept if its own name matches.
     */
    public Vector getFileList() throws Exception {

        Vector list = new Vector();
        // The pattern is built and the selector logged before the null-path check, so both happen
        // even when no search runs.
        Pattern namepattern = RegExpUtils.getPattern(this.selector);
        PatternMatcher matcher = RegExpUtils.getPatternMatcher();


        AutoPDStandardLogger.getLogger(getProject()).log("Selector - " +
                this.selector, 6218,
                Project.MSG_DEBUG, this);

        if (this.path == null) {
            return list;
        }

        File fileFolder = new File(path);

        if (fileFolder.isDirectory()) {

            String[] files = fileFolder.list();

            if (files.length > 0) {

                // The selector is tested with contains, so it may match any part of the name. For
                // example, "txt" matches "a.txt.bak".
                for (int i = 0; i < files.length; i++) {

                    AutoPDStandardLogger.getLogger(getProject()).log(
                            "Files[i] - " + files[i],
                            6219,
                            Project.MSG_DEBUG,
                            this);

                    // If the file matches this, then add it to the list
                    if (matcher.contains(files[i], namepattern)) {

                        // skip subdirectories
                        File thisFile = new File(path + File.separator + files[i]);
                        if (!thisFile.isDirectory()) {

                        AutoPDStandardLogger.getLogger(getProject()).log(
                                "Added to list - " + files[i],
                                6220,
                                Project.MSG_DEBUG, this);

                        // Entries are stored as path strings here and turned into File objects by
                        // getLatestFiles.
                        list.add(path + File.separator + files[i]);
                        }

                    }

                }

            }

        } // if fileFolder is directory
        else {

            //if the filename is a FULL path\filename
            //it will work
            if (fileFolder.exists()) {
                // Only the bare file name is tested against the selector, but the full absolute
                // path is what gets added.
                String tmpFilename = fileFolder.getName();
                if (matcher.contains(tmpFilename, namepattern)) {
                    list.add(fileFolder.getAbsolutePath());
                }
            }
        }

        // sort out in latest file order
        list = getLatestFiles(list); // return this

        return list;
    }

    // insertion sort to sort in latest file order
    Vector getLatestFiles(Vector v) {

        // Insertion sort by lastModified, newest first. Empty input returns an empty Vector.
        Vector results = new Vector();

        if (v.size() > 0) {

            int position = -1;
            for (int i = 0; i < v.size(); i++) {
                // initialize with file from v at position i
                File currentFile = new File((String) v.elementAt(i));
                // The default slot is the end, so a file older than every placed file is appended
                // there.
                position = results.size();
                long currentTime = currentFile.lastModified();

                for (int j = 0; j < results.size(); j++) {
                    File resultFile = (File) results.elementAt(j);
                    long resultTime = resultFile.lastModified();
                    // With >=, a file ties ahead of earlier files that have the same time. For
                    // times a=5, b=9, c=5 in that order, the result is b, c, a.
                    if (currentTime >= resultTime) {
                        position = j;
                        break;
                    }
                }
                results.add(position, currentFile);
            }

        }

        return results;

    }

    /*
     *
     * @return Returns the fileNum.
     */
    public int getFileNum() {
        return fileNum;
    }
    /*
     *
     * @param fileNum The fileNum to set.
     */
    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }
    /*
     *
     * @return Returns the path.
     */
    public String getPath() {
        return path;
    }
    /*
     *
     * @param path The path to set.
     */
    public void setPath(String path) {
        this.path = path;
    }
    /*
     *
     * @return Returns the selector.
     */
    public String getSelector() {
        return selector;
    }
    /*
     *
     * @param selector The selector to set.
     */
    public void setSelector(String selector) {
        this.selector = selector;
    }
    /*
     *
     * @return Returns the delimiter.
     */
    public String getDelimiter() {
        return delimiter;
    }
    /*
     *
     * @param delimiter The delimiter to set.
     */
    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }
    /*
     *
     * @return Returns the key.
     */
    public String getKey() {
        return key;
    }
    /*
     *
     * @param key The key to set.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /*
     *
     * @return Returns the reportLocation.
     */
    public String getReportLocation() {
        return reportLocation;
    }
    /*
     *
     * @param reportLocation The reportLocation to set.
     */
    public void setReportLocation(String reportLocation) {
        this.reportLocation = reportLocation;
    }

    // for testing purposes
    public static void main(String[] args) {

        GetLatestFilesTask_v2 glft = new GetLatestFilesTask_v2();

        glft.setPath("c:\\temp");
        glft.setSelector(".*\\.txt");
        glft.setFileNum(2);

        glft.execute();

    }

}
