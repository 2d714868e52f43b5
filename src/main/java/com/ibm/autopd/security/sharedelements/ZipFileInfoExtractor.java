/*
 * Scans a zip archive and writes to a text file, one per line, the names that a
 * FileInfoExtractorProcessor extracts from entries matching its directives. The output file is
 * opened in the constructor, so it is created or truncated as soon as an instance is built, before
 * process runs. process visits every entry and asks the processor for a match on the full entry
 * path. For each matched entry it feeds the content to the processor and prints each name
 * returned. Unmatched entries are not opened.
 */
package com.ibm.autopd.security.sharedelements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileInfoExtractor {
     private static final String Copyright = 
      "(C) COPYRIGHT Sample Software Ltd., 2006. All Rights Reserved * Licensed Materials - Property of Sample Software US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.";


    String srcZipFile;
    String excludeDirectiveFile;
    String excludedFile;
    FileInfoExtractorProcessor extractorProcessor;
    /**
     * This object owns the stream and closes it at the end of process, so a second run needs a new
     * stream set through setOutputStream.
     */
    OutputStream outputStream;

    public ZipFileInfoExtractor(String srcZipFile, String excludeDirectiveFile,String excludedFile) throws Exception {
        super();
        this.srcZipFile = srcZipFile;
         
        this.excludeDirectiveFile = excludeDirectiveFile;
        this.excludedFile = excludedFile;
         
        this.extractorProcessor = getFileInfoExtractorProcessor(excludeDirectiveFile);
         
        this.outputStream = getOutputStream(excludedFile);
    }
    
    public FileInfoExtractorProcessor getFileInfoExtractorProcessor(String filename) throws Exception {
        FileInfoExtractorProcessor extractor = new FileInfoExtractorProcessor();
        extractor.parseFileDirectives(filename);
        return extractor;
    }
 
    /**
     * FileOutputStream truncates an existing file, so an earlier list at this path is lost once
     * the constructor runs.
     */
    public OutputStream getOutputStream(String filename) throws Exception {
        return new FileOutputStream(new File(filename));
    }
     
    public void process() throws Exception {
        ZipFile zf = new ZipFile(srcZipFile);

        Enumeration e = zf.entries();
          
        ZipEntry  ze = null;
        String name = null;
      
        PrintWriter pw = new PrintWriter(outputStream);
        while (e.hasMoreElements()) {
            ze = (ZipEntry)e.nextElement();
            name = ze.getName();
            
            // Unlike ZipFileFilter, this matches the full path including directories, not just the
            // base name.
            FileFilterObject obj = extractorProcessor.match(name);
           
            if (obj != null) {
                InputStream is = zf.getInputStream(ze);
                Vector v = extractorProcessor.extractExcludedFiles(name, is, obj);
                // A null result adds no lines for this entry. Otherwise each entry may add any
                // number of lines, and a name returned twice is written twice.
                if (v != null) {
                    
                    Enumeration ee = v.elements();
                    String fileName = null;
                    while (ee.hasMoreElements()) {
                        fileName = (String)ee.nextElement();
                        pw.println(fileName);
                    }
                }
                is.close();
            }
        }
        // Closing the writer flushes its buffered lines into the file; without it the list could
        // be left short or empty.
        pw.close();
        outputStream.close();
        zf.close();
    }

    public String getExcludedFile() {
        return excludedFile;
    }

    public void setExcludedFile(String excludedFile) {
        this.excludedFile = excludedFile;
    }

    public String getExcludeDirectiveFile() {
        return excludeDirectiveFile;
    }

    public void setExcludeDirectiveFile(String excludeDirectiveFile) {
        this.excludeDirectiveFile = excludeDirectiveFile;
    }

    
    public FileInfoExtractorProcessor getExtractorProcessor() {
        return extractorProcessor;
    }

    public void setExtractorProcessor(FileInfoExtractorProcessor extractorProcessor) {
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

    public static void main(String[] args) throws Exception {
        String zipFile = "c:/pmr-general.zip";
        String excludeDirectiveFile = "c:/temp/excludedFile.xml";
        String excludedFile ="c:/temp/excludedFileList.txt";
        
        ZipFileInfoExtractor zf = new ZipFileInfoExtractor(zipFile, excludeDirectiveFile, excludedFile);
        zf.process();
    }
}
