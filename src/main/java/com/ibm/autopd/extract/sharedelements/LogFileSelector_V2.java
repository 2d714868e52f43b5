package com.ibm.autopd.extract.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.utils.RegExpUtils;
import com.ibm.autopd.utils.TimeUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;

/**
 * This class can filter out log files by using regular expression.
 */
public class LogFileSelector_V2 
{	
	private static final String Copyright = 
  	"(C) COPYRIGHT International Business Machines Corp., 2004, 2006. All Rights Reserved * Licensed Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	String  selector;
	FileSetInfo_V2 filesetInfo;
	/**
	 * The constructor of the class.
	 * @param selector the matching string.
	 */
	public LogFileSelector_V2(String selector)
	{
		this.selector=selector;
	}
	
	/**
	 * This method can filter out log files under certain folder.
	 * @return the matched file list.
	 * @throws Exception if anything wrong happens.
	 */
	public Vector getFileList() throws Exception
	{
		Vector list =new Vector();
	
		// The selector is used as a regular expression and tested with contains, so it may match
		// anywhere in a name. For example, "(trace.*)" keeps every name that holds "trace".
		Pattern namepattern = RegExpUtils.getPattern( selector);	
		PatternMatcher matcher = RegExpUtils.getPatternMatcher();
	
		// setFilesetInfo must be called first. Without a fileset directory the result is an empty
		// list, and no time filter runs.
		String filename = (String) filesetInfo.getProperty( FileSetInfo_V2.FILESET_DIR);
		if (filename==null) return list; /* return an empty array */
			
		File fileFolder = new File(filename);
		// For a directory, matching entries are joined to the configured path. For a single file,
		// only its name is matched, and its absolute path is kept.
		if( fileFolder.isDirectory()){
			String[] files = fileFolder.list();
			if(files.length > 0) 
				for(int i=0; i<files.length; i++){	
					if(matcher.contains(files[i], namepattern)){
						list.add(filename + File.separator + files[i]); /* save full path */	
					}
				}
		} else if (fileFolder.exists()) {
			String tmpFilename = fileFolder.getName(); /* get just the name of the file */
			if(matcher.contains(tmpFilename, namepattern)) {
				list.add(fileFolder.getAbsolutePath());
			}			
		}

		// Every result, including a single file, passes through the time filter.
		list = filterByTime(list);
		return list;
	}

	/**
	 * This private method can filter out files by timestamp, using the start time, end time and latest file indicator the filesetInfo object has.
	 * @param list the original list.
	 * @return filtered list.
	 * @throws Exception if anything wrong happens.
	 */
	Vector filterByTime(Vector list) throws Exception 
	{
		// if time filters are provided, run the log files through them	
		String startTime = (String) filesetInfo.getProperty( FileSetInfo_V2.START_TIME);
		String endTime = (String) filesetInfo.getProperty( FileSetInfo_V2.END_TIME);
		
		// Indicator to get the latest file only.
		String latestTime = (String)filesetInfo.getProperty(FileSetInfo_V2.FILTER_BY_LATEST_TIME);

		long start = 0;
		long end = 0;
		
		if (list.size() == 0) {
			return list;			
		} else if(startTime == null && endTime ==null && latestTime == null){
			return list;
		} else if(startTime!=null && endTime!=null) {
			start = TimeUtils.getTime(startTime);
			end = TimeUtils.getTime(endTime);
		} else if(startTime!=null && endTime==null) {
			start = TimeUtils.getTime(startTime);
			// An open-ended range ends at the current clock time.
			end = System.currentTimeMillis();
		} 
		else if(startTime==null && endTime!=null) {
			// A missing start time means the epoch, so every file passes the start test.
			start = 0 ;
			end = TimeUtils.getTime(endTime);;
		}
		
		return getSelectedFiles(start,end,latestTime,list); 
	}

	/**
	 * This private method can filter out files by timestamp, keeping the files modified at or after start.
	 * @param start the start time.
	 * @param end  the end time.
	 * @param latestTime a boolean value show if or not use the latest file.
	 * @param files the list of the original files.
	 * @return the matching file list. 
	 */
	Vector getSelectedFiles(long start, long end, String latestTime, Vector files) 
	{
		Vector filters = new Vector();
		String filename = null;
		File file = null;
		
		for(int i=0; i<files.size();i++){	
			filename=(String)files.elementAt(i);
			file = new File(filename);
			
			// lastModified gives 0 for a file that no longer exists, so such a file is kept only
			// when start is 0.
			long fileTs = file.lastModified()  ;
			
			if(fileTs >= start  )
				filters.addElement(filename);				
		} 
		
		// Only the string "true", in any letter case, reduces the list to the newest file.
		if(latestTime !=null && "true".equalsIgnoreCase(latestTime))
			return getLatestFile(filters);
		
		return filters;
	}

	/**
	 * This private method can return the latest file to be analyzed.
	 * @param files the files to be checked.
	 * @return the list has the latest file in it.
	 */
	Vector getLatestFile(Vector files)
	{
		// An empty input gives an empty vector, never one holding null.
		Vector v = new Vector();
		if(files.size() > 0){
			long time = 0;
			String newfile = null;
			for(int i=0; i<files.size(); i++){
				String file = (String)files.elementAt(i);
				File f = new File(file);
				long newtime = f.lastModified();
				// Because of >=, the later entry in the list wins a tie, and a file whose time is
				// 0 can still be chosen.
				if(newtime >= time){
					time = newtime;
					newfile = file;
				}
			}
			v.addElement(newfile);
			return v;
					}
		return v;
	}
	
  /**
   * This method is just for test the functionalities of the class. There is nothing special here. 
   * @param args unused.
   * @throws Exception if anything wrong happens.
   */
  public static void main(String[] args) throws Exception 
  {
  	String pattern1="(trace.*)";

  	String filename="c:/WebSphere/PortalServer/log/";
  	
  	LogFileSelector_V2 lfs =new LogFileSelector_V2(pattern1);
  	
  	String starttime="2005.04.01-11.50.24.951EDT";
  	String endtime="2005.04.21-11.50.24.951EDT";
  	
  	String timePatt = AutoPDConstants.getCurrentProject().getProperty("timepattern");
  	String timeStr = TimeUtils.getCurrentTime(timePatt);
  	System.out.println("timeStr: " + timeStr);
  	
  	FileSetInfo_V2 fsi = new FileSetInfo_V2();
  	fsi.setFileSetName("tracelog");
  	fsi.setProperty(FileSetInfo_V2.FILESET_DIR, filename);  	
  	fsi.setProperty(FileSetInfo_V2.FILTER_BY_LATEST_TIME, "true");
  	fsi.setProperty(FileSetInfo_V2.START_TIME, starttime);
  	fsi.setProperty(FileSetInfo_V2.END_TIME, endtime);

  	lfs.setFilesetInfo(fsi);
  	Vector v = lfs.getFileList();

  	// getFileList has already reduced the list to the newest file, because the flag is "true"
  	// here.
  	Vector file = lfs.getLatestFile(v);
  	System.out.println("newfile: " + file);
  	
  	Enumeration e = v.elements();
  	while(e.hasMoreElements()){
  	String path = (String) e.nextElement();
  		System.out.println(path);
  	}
  }
  public FileSetInfo_V2 getFilesetInfo() {
  	return filesetInfo;
  }
  public void setFilesetInfo( FileSetInfo_V2 info) {
  	filesetInfo = info;
  }
}
