/*
 * An Ant task that reads an IHS master config file, follows its Include directives recursively and
 * publishes the paths it finds as Ant properties. execute scans the master file and hands each
 * Include value to processIncludeFile, which calls expandFileList to turn the value into a sorted
 * set of concrete files, records them, then scans each of them for more Include and
 * WebSpherePluginConfig lines. expandFileList walks the disk through processDirectory and
 * processDirectoryWithoutFilter, using a FullPathFilter kept in a field. The results build up in
 * shared string fields joined by delimiter, so root, inputFile and outputProperty must be set
 * before execute runs.
 */
package com.ibm.autopd.anttasks.sharedelements.ihs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This class handles processing information from all of the IHS config files
 * (Note that IfModule Tags will NOT be handled).
 * 
 * The class is capable of parsing a master ihs config file (httpd.conf) and 
 * finding all of the included config files. It will then check these configuration
 * files for included config files and so on. The included files, the mime types
 * file, the access files and the WebSphere plugin config files found this way are
 * stored in ant properties as delimiter separated lists.
 */

public class ProcessIHSConfig extends Task {
	
   private static final String Copyright = "(C) COPYRIGHT Example Systems Corp., 2004, 2005. All Rights Reserved * Licensed Materials - Property of Example Systems US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Corp.";

   private String inputFile;
   /**
    * outputProperty receives the include list, outputProperty2 the mime types path,
    * outputProperty3 the access files and outputProperty4 the plugin files; only outputProperty is
    * set unconditionally.
    */
   private String outputProperty, outputProperty2, outputProperty3, outputProperty4;
   private String accessFileName;
   private String webspherePlugin;
   /**
    * Separator used between entries in every list this task builds, including the scratch list in
    * expandOutput.
    */
   private String delimiter = ">";
   private String output;
   private String root;
   /**
    * Chooses the slash direction and the absolute-path test; expandFileList builds a pattern only
    * for "windows" or "unix".
    */
   private String os = "windows";
   private String accessFiles;
   private FileFilter filter;
   /**
    * Directories already collected whole, so that the second pass of processDirectory does not
    * descend into them again; entries are never removed.
    */
   private Vector directoriesMatchingFilter = new Vector();
   /**
    * Scratch list filled by processDirectory and then split into a set by expandFileList, which
    * resets it on each call.
    */
   private String expandOutput;
   /**
    * Incremented once per Include directive, and appended to every file it expands to as a quote
    * followed by the number, e.g. a second directive matching a.conf and b.conf adds a.conf"2 and
    * b.conf"2.
    */
   private int includeNumber = 0;
   private int pluginNumber = 0;
   private String pluginFiles;

   /**
    * Required method to be overwriten for ant.
    */

   public void execute() throws BuildException {

      // The result strings are cleared at the start of each run so values from an earlier
      // execution are not carried over.
      accessFiles = "";
      pluginFiles = "";
      output = "";     
      webspherePlugin = "";
      accessFileName = ".htaccess";
      // Default mime types location, replaced if a TypesConfig line is found.
      String mimeFile = root + "/conf/mime.types"; 
      
      //if we are using windows os, flip the forward slash
    	if(os.equals("windows"))
    		inputFile = inputFile.replace('/','\\');
    	else
    		inputFile = inputFile.replace('\\','/');   	  
	   	      
    	    
      try {
         
         BufferedReader reader = new BufferedReader(new FileReader(inputFile));
         String line = "";

         while((line=reader.readLine()) != null) {
   
            if (line.toLowerCase().trim().startsWith("include")) { 
               // substring(7) drops the seven characters of "include"; backslashes become forward
               // slashes because expandFileList and FullPathFilter compare paths in that form.
               String includeFile = line.trim().substring(7).trim().replace('\\','/');
               if (includeFile.startsWith("\"") && includeFile.endsWith("\"")) {
                  includeFile = includeFile.substring(1, includeFile.length()-1);
               }
               // The counter is bumped before recursing, so files from nested includes carry
               // higher numbers than the directive that led to them.
               includeNumber++;
               processIncludeFile(includeFile);
            } else if (line.toLowerCase().trim().startsWith("typesconfig")) {
               // 11 is the length of "typesconfig". A relative value is joined onto root, with the
               // same absolute-path test as expandFileList.
               mimeFile = line.trim().substring(11).trim().replace('\\','/');
               if (mimeFile.startsWith("\"") && mimeFile.endsWith("\"")) {
                  mimeFile = mimeFile.substring(1, mimeFile.length()-1);
               }
               if ("windows".equals(os) ? mimeFile.indexOf(':') == -1 : !mimeFile.startsWith("/"))
                  mimeFile = root + "/" + mimeFile;
            } else if (line.toLowerCase().trim().startsWith("accessfilename")) { 
               // 14 is the length of "accessfilename"; findAccessFiles later compares file names
               // against this value exactly.
               accessFileName = line.trim().substring(14).trim();
               if (accessFileName.startsWith("\"") && accessFileName.endsWith("\"")) {
                  accessFileName = accessFileName.substring(1, accessFileName.length()-1);
               }
            } else if (line.toLowerCase().trim().startsWith("webspherepluginconfig")) {
               // 21 is the length of "webspherepluginconfig". Each plugin line gets its own
               // number, e.g. the first one found at /opt/p.xml on unix is stored as /opt/p.xml"1.
               webspherePlugin = line.trim().substring(21).trim();
               if (webspherePlugin.startsWith("\"") && webspherePlugin.endsWith("\"")) {
                  webspherePlugin = webspherePlugin.substring(1, webspherePlugin.length()-1);
               }
               if (os.equals("windows"))
                   webspherePlugin = webspherePlugin.replace('/','\\');
               else  webspherePlugin = webspherePlugin.replace('\\','/'); 
               this.pluginNumber++;
               if (pluginFiles.equals("")) { pluginFiles = pluginFiles + webspherePlugin + "\"" + String.valueOf(pluginNumber); } else {
                  pluginFiles = pluginFiles + delimiter + webspherePlugin + "\"" + String.valueOf(pluginNumber);
               } 
            }
         }
         reader.close();
         // The access file search walks the whole root tree, so it runs only when its result has
         // been asked for.
         if (outputProperty3 != null) {
            File rootDir = new File(root);
            findAccessFiles(rootDir);
         }
         
      } catch (IOException e) {
         		  // An IOException is only printed; the properties below are still set from
         		  // whatever was collected before the failure.
         		  e.printStackTrace();
      			}
      getProject().setProperty(outputProperty, output);
      if (outputProperty2 != null) {
         getProject().setProperty(outputProperty2, mimeFile);
      }
      if (outputProperty3 != null) {
         getProject().setProperty(outputProperty3, accessFiles);
      }
      if (outputProperty4 != null) {
         getProject().setProperty(outputProperty4, pluginFiles);
      }

   }
   
   /**
    * Parses through include statements in the httpd.config file and interprets all of the 
    * wildcards and reads lists for any files to be inlcuded in the list of files to extract
    * data from.
    * 
    * @param includeFile
    * @throws IOException
    */
   
   private void processIncludeFile(String includeFile) throws IOException {

      // All expanded files are recorded before any of them is read, so a directive's files appear
      // in the list ahead of the files their own includes bring in.
      TreeSet filesList = expandFileList(includeFile);
      Iterator i = filesList.iterator();
      while (i.hasNext()) {
         String file = (String)i.next();
         if (output.equals("")) { output = output + file + "\"" + String.valueOf(includeNumber); } else {
            output = output + delimiter + file + "\"" + String.valueOf(includeNumber);
         }
      }

      i = filesList.iterator();
      while (i.hasNext()) {

         String file = (String)i.next();
        
         // A nested Include here recurses and resets expandOutput, which does not disturb this
         // loop because filesList was already built from it.
         BufferedReader reader = new BufferedReader(new FileReader(file));
      
         String line = "";

         while((line=reader.readLine()) != null) {
            if (line.toLowerCase().trim().startsWith("include")) { 
               includeFile = line.trim().substring(7).trim().replace('\\','/');
               // An Include line with nothing after the keyword is skipped.
               if (includeFile.length() > 0) {
                  if (includeFile.startsWith("\"") && includeFile.endsWith("\"")) {
                     includeFile = includeFile.substring(1, includeFile.length()-1);
                  }
                  includeNumber++;
                  processIncludeFile(includeFile);
               }
            } else if (line.toLowerCase().trim().startsWith("webspherepluginconfig")) {
               webspherePlugin = line.trim().substring(21).trim();
               if (webspherePlugin.startsWith("\"") && webspherePlugin.endsWith("\"")) {
                  webspherePlugin = webspherePlugin.substring(1, webspherePlugin.length()-1);
               }
              if (os.equals("windows"))
                  webspherePlugin = webspherePlugin.replace('/','\\');
              else  webspherePlugin = webspherePlugin.replace('\\','/');  
               
               this.pluginNumber++;
               if (pluginFiles.equals("")) { pluginFiles = pluginFiles + webspherePlugin + "\"" + String.valueOf(pluginNumber); } else {
                 pluginFiles = pluginFiles + delimiter + webspherePlugin + "\"" + String.valueOf(pluginNumber);
              }            
           }
         }
         reader.close();
      }
   }
       
   /**
    * Once all of the config files have been read, this method will search all files for the file 
    * to be used for http access security.
    * 
    * @param File file
    */
   
   private void findAccessFiles(File file) {
      // Depth-first walk over every subdirectory; names are matched with equals, so the comparison
      // is case-sensitive.
      File[] files = file.listFiles();
      for (int i=0; i<files.length; i++) {
         if (files[i].isDirectory()) {
            findAccessFiles(files[i]);
         } else {
            if (files[i].getName().equals(accessFileName)) {
               if (accessFiles.equals("")) {
                  accessFiles = accessFiles + files[i].getAbsolutePath();
               } else {
                  accessFiles = accessFiles + delimiter + files[i].getAbsolutePath();
               }
            }
         }
      }
   }

   /**
    * This method expands the list of files to include and deterimines the files that match a wildcard pattern.
    * 
    * @param filePath
    * @return the sorted set of matching file paths
    */
   
   TreeSet expandFileList(String filePath) {
      expandOutput = "";
      String filterString = null;
      if ("windows".equals(os)) {
         // On windows a path counts as absolute when it contains a colon; backslashes are turned
         // into forward slashes to match the form FullPathFilter tests.
         if (filePath.indexOf(':') == -1) {
            filterString = replaceBackSlashes(root) + "/" + replaceBackSlashes(filePath); 
         } else {
            filterString = replaceBackSlashes(filePath);
         }
      } else if ("unix".equals(os)) {
         if (!filePath.startsWith("/")) {
            filterString = root + "/" + filePath; 
         } else {
            filterString = filePath;
         } 
      }
      
      int starIndex = filterString.indexOf('*'); 
      int questionIndex = filterString.indexOf('?');
      int bracketIndex = filterString.indexOf('[');
      int firstWildcard = filterString.length()-1;
      if (starIndex != -1) { firstWildcard = starIndex; }
      if (questionIndex != -1 && questionIndex < firstWildcard) { firstWildcard = questionIndex; }
      if (bracketIndex != -1 && bracketIndex < firstWildcard) { firstWildcard = bracketIndex; }
      
      int slashIndex = filterString.substring(0, firstWildcard).lastIndexOf('/');
      String expandRoot = filterString.substring(0, slashIndex);
      
      // The filter is stored in a field because processDirectory reads it on every recursive call.
      filter = new FullPathFilter(filterString);          
      File rootFile = new File(expandRoot);
      processDirectory(rootFile);
      
      // The delimited scratch list is split back into a TreeSet, which sorts the paths as strings
      // and drops duplicates.
      TreeSet fileSet = new TreeSet();
      if (expandOutput.length() > 0) {
         while(expandOutput.indexOf(delimiter) != -1) {
            String firstFile = expandOutput.substring(0, expandOutput.indexOf(delimiter));
            expandOutput = expandOutput.substring(expandOutput.indexOf(delimiter) + 1);
            fileSet.add(firstFile);
         }
         fileSet.add(expandOutput);
         return fileSet;
      }
      return fileSet;
   }

   /**
    * Files whose full path matches the pattern are collected; a matching directory contributes
    * every file beneath it through processDirectoryWithoutFilter.
    */
   private void processDirectory(File file) {
      File[] files = file.listFiles(filter);
      for (int i=0; i<files.length; i++) {
         if (!files[i].isDirectory()) {
            if (expandOutput.equals("")) { 
               expandOutput = files[i].getAbsolutePath();
            } else {
               expandOutput = expandOutput + delimiter + files[i].getAbsolutePath();
            }
         } else {
            directoriesMatchingFilter.add(files[i]);
            processDirectoryWithoutFilter(files[i]);
         }
      }
      // Second pass over all subdirectories, needed because the pattern is tested against the full
      // absolute path and can match entries several levels below expandRoot.
      files = file.listFiles();
      for (int i=0; i<files.length; i++) {
         if (files[i].isDirectory() && !directoriesMatchingFilter.contains(files[i])) { processDirectory(files[i]); }
      }
   }

   /**
    * Collects every file under a directory with no pattern test, marking each subdirectory so
    * processDirectory will not visit it again.
    */
   private void processDirectoryWithoutFilter(File file) {
      File[] files = file.listFiles();
      for (int i=0; i<files.length; i++) {
         if (!files[i].isDirectory()) {       
            if (expandOutput.equals("")) { 
               expandOutput = files[i].getAbsolutePath();
            } else {
               expandOutput = expandOutput + delimiter + files[i].getAbsolutePath();
            }
         } else {
            directoriesMatchingFilter.add(files[i]);
            processDirectoryWithoutFilter(files[i]);
         }
      }
   }

   /**
    * Replaces each backslash with a forward slash, one at a time.
    */
   private static String replaceBackSlashes(String input) {
      String output = input;
      int index;
      while ((index = output.indexOf("\\")) != -1) {
         output = output.substring(0, index) + "/" + output.substring(index+1);
      }
      return output;
   }
   
   /**
    * Accepts a file when its absolute path, with forward slashes, matches the glob compiled by the
    * ORO GlobCompiler; Perl5Matcher.matches requires the whole path to match, not just a part of
    * it.
    */
   class FullPathFilter implements FileFilter {
      private String filterString;
 	  private Perl5Matcher matcher;
      private Pattern pattern;

      FullPathFilter(String filterString) {
        this.filterString = filterString;
         try {
   		   pattern = new GlobCompiler().compile(this.filterString);
   		   matcher = new Perl5Matcher();
   		} catch (MalformedPatternException e) { e.printStackTrace(); }
      }

      public boolean accept(File pathname) {
         return(matcher.matches(replaceBackSlashes(pathname.getAbsolutePath()),pattern));
      }
   }


   public String getOutput() { return output; }   
   public String getInputFile() { return inputFile; }
   public void setInputFile(String inputFile) { this.inputFile = inputFile; }
   public void setOs(String os) { this.os = os; } 
   public void setDelimiter(String delimiter) { this.delimiter = delimiter; }
   public String getOutputProperty() { return outputProperty; }
   public void setOutputProperty(String outputProperty) { this.outputProperty = outputProperty; }
   public String getOutputProperty2() { return outputProperty2; }
   public void setOutputProperty2(String outputProperty2) { this.outputProperty2 = outputProperty2; } 
   public void setOutputProperty3(String outputProperty3) { this.outputProperty3 = outputProperty3; } 
   public void setOutputProperty4(String outputProperty4) { this.outputProperty4 = outputProperty4; } 
   /**
    * Server root, used to resolve relative Include and TypesConfig values, for the default mime
    * types path and as the start of the access file search.
    */
   public void setRoot(String root) { this.root = root; }
}
