/*
 * Copies a zip archive to a new archive. Entries named in an exclusion list are dropped, entries
 * whose base file name matches a filter directive go through a FileFilterProcessor, and all other
 * entries are copied byte for byte. The constructor reads both the directive file and the
 * exclusion list right away, so both must exist and be readable before an instance can be built.
 * process then walks the source entries once, in archive order, checking exclusion first and
 * directives second. It writes every kept entry under its original full path.
 */
package com.ibm.autopd.security.sharedelements;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipFileFilter {
     private static final String Copyright = 
      "(C) COPYRIGHT Sample Software Ltd., 2006. All Rights Reserved * Licensed Materials - Property of Sample Software US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.";


    /**
     * process reads only the two archive paths again. The directive and exclusion file names are
     * kept for the getters, and changing them later does not reparse anything.
     */
    String srcZipFile;
    String destZipFile;
    String filterDirectiveFile;
    String excludedFile;
    /**
     * Set of String patterns that isExcluded consults; replace it through setExcludedSet to change
     * exclusions after construction.
     */
    HashSet excludedSet;
    FileFilterProcessor filterProcessor;
    
    public ZipFileFilter(String srcZipFile, String destZipFile,
            String filterDirectiveFile, String excludedFile) throws Exception {
        super();
        this.srcZipFile = srcZipFile;
        this.destZipFile = destZipFile;
        this.filterDirectiveFile = filterDirectiveFile;
        this.excludedFile = excludedFile;
         
        this.filterProcessor = getFileFilterProcessor(filterDirectiveFile);
        this.excludedSet = populateExcludedFiles(excludedFile);
    }
    
    /**
     * Parses the named directive file into a fresh processor, and any parse failure is thrown out
     * of the constructor.
     */
    public FileFilterProcessor getFileFilterProcessor(String filename) throws Exception {
        FileFilterProcessor filter = new FileFilterProcessor();
        filter.parseFileDirectives(filename);
        return filter;
    }
    
    
    /**
     * One set element per non-blank trimmed line of the file, with duplicate lines stored once. An
     * empty file gives an empty set, which excludes nothing.
     */
    public HashSet populateExcludedFiles(String filename) throws Exception {
        HashSet hs = new HashSet();
        BufferedReader in = new BufferedReader (new FileReader(filename));
        String line = null;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // A blank line names no file (it would occur in every entry name).
            if (line.length() > 0 && !hs.contains(line)) {
                hs.add(line);
            }
        }
        
        in.close();
        return hs;
    }
    
    /**
     * This is a substring test, not an exact match: an entry is excluded when any pattern occurs
     * anywhere in its full path, so the pattern log.txt excludes both logs/log.txt and
     * logs/oldlog.txt.bak. An empty set never excludes anything.
     */
    boolean isExcluded(String name) {
        Iterator it = excludedSet.iterator();
        int index = -1;
        String filename = null;
        
        while (it.hasNext()) {
            filename = (String)it.next();
            index = name.lastIndexOf(filename);
            if (index != -1) {
                return true;
            }
        }
        
        return false;
        
    }
    
    public void process() throws Exception {
        ZipFile zf = new ZipFile(srcZipFile);

        // Copy buffer for unmatched entries; its size only sets how many bytes move per read.
        byte[] buf = new byte[8024];
		
        ZipOutputStream zip = new ZipOutputStream(
				new BufferedOutputStream(new FileOutputStream(destZipFile)));
        
        Enumeration e = zf.entries();
        ZipEntry newZe = null;
        ZipEntry  ze = null;
        
        String name = null;
        String newName = null;
        InputStream is = null;
        
        while (e.hasMoreElements()) {
            ze = (ZipEntry)e.nextElement();
            name = ze.getName();
            // compare the name of excluded list. if it's in the excluded list, skip it
            if (isExcluded(name)) {
                continue;
            }
          
            // now strip off the "directory" path, get only the name of the file
            // this will be used to find a match in the file directives
            int index = name.lastIndexOf("/");
            newName = name;
           
            // Entry a/b/report.xml is matched as report.xml, a name with no slash is matched
            // whole, and a directory entry such as a/b/ yields an empty name.
            if (index != -1) {
                newName = name.substring(index+1);
            }
            
            FileFilterObject obj = filterProcessor.match(newName);
            if (obj != null) {
                // use the FilterObject to replace fields in the text file.
                newZe = new ZipEntry (name);
                 try {
					// The processor is handed the open output stream, so this entry has to be
					// started before the call and is closed here after it.
					zip.putNextEntry(newZe);
					filterProcessor.obfuscateFields(newName, zf, ze, zip, obj);
				} catch (Exception e1) {
					// A failed entry fails the whole filtering rather than leave it cut short.
					throw e1;
				}

                zip.closeEntry();
                // Skips the plain copy below, so a matched entry is written only once.
                continue;
            }
           
          
            // not matching rules, nothing to change
          
            is = zf.getInputStream(ze);
            
            // Unmatched entries, including directory entries, keep their full path and are copied
            // unchanged.
            newZe = new ZipEntry(name);
           
            try {
				zip.putNextEntry(newZe);
				
                int len = 0;
				while ((len = is.read(buf)) > 0) {
					zip.write(buf, 0, len);
				}
		    } catch (Exception e1) {
				throw e1;
			}
            is.close();
            zip.closeEntry();
        }  // end after read all entries.
        
        // Closing the ZipOutputStream writes the archive's central directory, so the destination
        // is not a complete zip until this point.
        zf.close();
        zip.close();
    }

    public String getDestZipFile() {
        return destZipFile;
    }

    public void setDestZipFile(String destZipFile) {
        this.destZipFile = destZipFile;
    }

    public String getExcludedFile() {
        return excludedFile;
    }

    public void setExcludedFile(String excludedFile) {
        this.excludedFile = excludedFile;
    }

    public HashSet getExcludedSet() {
        return excludedSet;
    }

    public void setExcludedSet(HashSet excludedSet) {
        this.excludedSet = excludedSet;
    }

    public String getFilterDirectiveFile() {
        return filterDirectiveFile;
    }

    public void setFilterDirectiveFile(String filterDirectiveFile) {
        this.filterDirectiveFile = filterDirectiveFile;
    }

    public FileFilterProcessor getFilterProcessor() {
        return filterProcessor;
    }

    public void setFilterProcessor(FileFilterProcessor filterProcessor) {
        this.filterProcessor = filterProcessor;
    }

    public String getSrcZipFile() {
        return srcZipFile;
    }

    public void setSrcZipFile(String srcZipFile) {
        this.srcZipFile = srcZipFile;
    }

    
    /**
     * Runs one filter pass with fixed paths; the exclusion list it reads has the one-name-per-line
     * form that ZipFileInfoExtractor writes.
     */
    public static void main(String[] args) throws Exception {
        String srcZipFile = "c:/temp/pmr-oom.zip";
        String destZipFile  = "c:/pmr-oom-dest.zip";
        String filterDirectiveFile = "c:/temp/filteredFile.xml";
        String excludedFile ="c:/temp/excludedFileList.txt";
        
        ZipFileFilter zff = new ZipFileFilter(srcZipFile, destZipFile, filterDirectiveFile, excludedFile);
        zff.process();
    }
}
