/*
 * Writes an HTML report for one problem and product. The constructor stores the selection values
 * and builds a GeneralLogInfoExtractor_V2 from the pattern file; callers then register filesets
 * and an Ant project, and generateOutput writes the file. The report holds a title, a table of
 * product properties read from the project and, unless the problem is portalinfo, the analysis
 * that ProblemAnalysisOutput_V2 renders from the extractor. A timeout stop from
 * InfoCollectorThread_V2 cuts the analysis short, but the page is still closed.
 */
package com.ibm.autopd.extract.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.sql.Time;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.Project;

public class InfoCollector_V2 {
  private static final String Copyright= "(C) COPYRIGHT International Business Machines Corp., 2004, 2005. All Rights Reserved * Licensed "
         + "Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure "
         + "restricted by GSA ADP Schedule Contract with IBM Corp.";
	boolean useForFragment = false;
	GeneralLogInfoExtractor_V2 glie;
	String levelReport;
	String outputfile;	
	String problem;
	String autopdName;
	String autopdVersion;
	String productName;
	String version;
	/**
	 * Only html produces output in generateOutput; the extractor also receives this value when
	 * init runs.
	 */
	String outputFormat = "html";
	String baseDir;
	Project project;
	/**
	 * Used for both the page title and the heading.
	 */
	String fragmentTitle  = "IBM Support Assistant Lite Analysis Information Report";
	public InfoCollector_V2() {}
	/**
	 * The fields are assigned before init because init passes them to the extractor; a failed
	 * pattern load or an unmatched product throws from here.
	 */
	public InfoCollector_V2(String problem, String patternfile, String levelreport, String outputfile, String product, String version)  throws Exception{
		this.levelReport = levelreport;
		this.outputfile = outputfile; 
		this.productName = product;
		this.version = version;
		this.problem = problem;
		init(patternfile);
	}
	
	/**
	 * Builds a new extractor, so filesets registered on the previous one are dropped.
	 */
	public void init(String patternFile) throws Exception {		
		glie = new GeneralLogInfoExtractor_V2(problem, patternFile, productName, version, outputFormat);
	}
	
	/**
	 * Needs init first, since it forwards to the extractor.
	 */
	public void setFileSetInfo(String filesetname, FileSetInfo_V2 fsi) {
		glie.setFileSetInfo(filesetname, fsi);
	}
	
	/**
	 * Formats the current time in the default locale through Date.toLocaleString.
	 */
	public String getCurrentTimeStamp() {
	  Time time = new Time(System.currentTimeMillis());
	  return time.toLocaleString();
	}
	
	
	/**
	 * Any format other than html, ignoring case, writes nothing and creates no file.
	 */
	public void generateOutput() throws Exception {
		if ("html".equalsIgnoreCase(outputFormat)) {
			generateHTML(true);
		}
	}
	
	/**
	 * Opens outputfile with FileOutputStream, which replaces any existing file, and writes the
	 * page from top to bottom.
	 */
	void generateHTML(boolean includeAnalysis) throws Exception {
		PrintWriter html = null;

		html = new PrintWriter(new FileOutputStream(outputfile));
		html.println("");
		html.println("<HTML>");
		html.println("<HEAD>");
		// The second test is true whenever the title is null, so only a null title takes this
		// branch; any other value, even the text null, is printed.
		if (getFragmentTitle() == null && !("null".equalsIgnoreCase(getFragmentTitle()))) {
		  html.println("<TITLE>Title is missed</TITLE>");
		}
		else {
		  html.println("<TITLE>" + getFragmentTitle() + "</TITLE>");
		}
      html.println("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" >");
		html.println("</HEAD>");
		html.println("<BODY>");		
		if (getFragmentTitle() == null && !("null".equalsIgnoreCase(getFragmentTitle()))) {
		  html.println("<H3>Title is missed</H3>");
		}
		else {
		  html.println("<H3>" + getFragmentTitle() + "</H3>");
		}
		html.println("<BR>");		
		ProductInfo_V2 pi = glie.getProductInfo();
  		// Needs a project whenever the product lists report properties, since each property name
  		// is looked up there. A property with no value in the project is left out, and with no
  		// properties no table is written.
  		Vector props = pi.getPropertiesForReport();  		  		  		
		 if (props.size() > 0) {  
		   html.println("<TABLE WIDTH=\"100%\">");		  
			Iterator it = props.iterator();			
			while (it.hasNext()) {
			  PropInfo_V2 property = (PropInfo_V2) it.next();                   
			  
			  //report the property only if its value is not null
			  if (getProject().getProperty(property.getProperty()) != null ) {
			  html.println("<TR><TD WIDTH=\"0%\"></TD>");  
			  html.println("\t<TD WIDTH=\"100%\">" + property.getLabel() + ": " + getProject().getProperty(property.getProperty()));
			  html.println("</TD></TR>");
			  }
			}
		 }
		 
		 //add condition for portal
		 
		 if (! problem.equalsIgnoreCase("portalinfo")  && includeAnalysis) {
		   generateAnalysisHtml(html);
		 }		 
		 
		html.println("<BR>");	
		html.println("</BODY>");			
		html.println("</HTML>");
		html.close();
	}
	
	
	
	
	
	void generateAnalysisHtml(PrintWriter html) throws Exception {

		// Extraction runs before the stop check and before rendering, so ProblemAnalysisOutput_V2
		// receives an extractor whose outputs are already gathered.
		glie.extract();		
		
		// After a stop nothing is rendered here; generateHTML still closes the page.
		if (InfoCollectorThread_V2.isForceStop()) {
		  AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Forced stop in the InfoCollector call due to a timeout.", 6612, Project.MSG_WARN, this);
		  return;
		}
		
		// The base directory is handed over just before rendering, so a setBaseDir call made any
		// time before generateOutput takes effect.
		glie.setBaseDir(baseDir);
		ProblemAnalysisOutput_V2 ao = new ProblemAnalysisOutput_V2();
		ao.setProject(getProject());
		ao.setGeneralLogInfoExtractor(glie);
		File file = new File(outputfile);
		// Rendering gets the canonical directory of the report file, for example /tmp/out for
		// /tmp/out/report.html.
		String outputdir = file.getCanonicalFile().getParent();
		ao.generateHtml(html, outputdir);

	}
	
	
	
	
	
	/**
	 * Copies each line after the first line starting with </TABLE or </table; that line and all
	 * lines before it are dropped. A null or missing path writes nothing.
	 */
	void generateLevelReportHTML(PrintWriter html) throws Exception {
		if (levelReport == null)
			return;

		File file = new File(levelReport);

		if (!file.exists())
			return;

		BufferedReader in = new BufferedReader(new FileReader(levelReport));
		String line;
		boolean writeHtml = false;

		while ((line = in.readLine()) != null) {
			if (!writeHtml) {
				if (line.startsWith("</TABLE") || line.startsWith("</table")) {
					writeHtml = true;
					continue;
				}
				continue;
			} else {
				html.println(line);
			}
		}

	}
	
	
	
	
	
	
	
	/**
	 * @return Returns the levelReport.
	 */
	public String getLevelreport() {
		return levelReport;
	}
	/**
	 * @return Returns the outputfile.
	 */
	public String getOutputfile() {
		return outputfile;
	}
	/**
	 * @param string The levelReport to set.
	 */
	public void setLevelReport(String string) {
		levelReport = string;
	}
	/**
	 * @param string The outputfile to set.
	 */
	public void setOutputfile(String string) {
		outputfile = string;
	}
	
	/**
	 * Expects eight arguments in the order read below. With fewer, the array access throws, and
	 * the catch prints the usage message.
	 */
	public static void main(String[] args) throws Exception{
		InfoCollector_V2 pic;
		try {		
		//arguments: problemName patternFileName levelreportoutput reportfilename productname version autopdName autopdVersion
			String problem = args[0];
			String patternFilename = args[1];
			String levelreport = args[2];
			String reportFilename = args[3];
			String product = args[4];
			String version = args[5];
			String autopd_name = args[6];
			String autopd_version = args[7];		
		
			pic = new InfoCollector_V2(problem, patternFilename, levelreport, reportFilename,product, version);
			pic.setLevelReport(levelreport);
			pic.setAutoPDName(autopd_name);
			pic.setAutoPDVersion(autopd_version);
			
			// The fileset name must match one that the problem describes in the pattern file, or
			// extract skips it.
			FileSetInfo_V2 fsi = new FileSetInfo_V2();
			fsi.setFileSetName("wpslog");
			fsi.setProperty(FileSetInfo_V2.FILESET_DIR, "c:/ibm/PortalServer/log");
			fsi.setProperty(FileSetInfo_V2.FILTER_BY_LATEST_TIME, "true");
			pic.setFileSetInfo("wpslog",fsi);
			
			pic.generateOutput();	
			System.out.println(pic.getCurrentTimeStamp());	
			
		}
		catch (Exception e) {
			System.out.println("Usage:java PortalInfoCollector problemName patternFileName levelreportoutput reportfilename productname version startTime timePattern filesetname logfiledir [filesetname logfiledir]*");
			System.out.println("");			
		  AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Wrong usage (Usage:java PortalInfoCollector problemName patternFileName levelreportoutput reportfilename productname version startTime timePattern filesetname logfiledir [filesetname logfiledir]*).", 5015, Project.MSG_ERR, InfoCollector_V2.class.getName());
		}
	}
	/**
	 * @return Returns the autopdName.
	 */
	public String getAutoPDName() {
		return autopdName;
	}
	/**
	 * @return Returns the autopdVersion.
	 */
	public String getAutoPDVersion() {
		return autopdVersion;
	}
	/**
	 * @param string The autopdName to set.
	 */
	public void setAutoPDName(String string) {
		autopdName = string;
	}
	/**
	 * @param string The autopdVersion to set.
	 */
	public void setAutoPDVersion(String string) {
		autopdVersion = string;
	}
	/**
	 * @return Returns the productName.
	 */
	public String getProductName() {
		return productName;
	}
	/**
	 * @return Returns the version.
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param string The productName to set.
	 */
	public void setProductName(String string) {
		productName = string;
	}
	/**
	 * @param string The version to set.
	 */
	public void setVersion(String string) {
		version = string;
	}
	/**
	 * @return Returns the autopdName.
	 */
	public String getAutopdName() {
		return autopdName;
	}
	/**
	 * @return Returns the autopdVersion.
	 */
	public String getAutopdVersion() {
		return autopdVersion;
	}
	/**
	 * @return Returns the outputFormat.
	 */
	public String getOutputFormat() {
		return outputFormat;
	}
	/**
	 * @return Returns the levelReport.
	 */
	public String getLevelReport() {
		return levelReport;
	}
	/**
	 * @return Returns the problem.
	 */
	public String getProblem() {
		return problem;
	}
	/**
	 * @param string The autopdName to set.
	 */
	public void setAutopdName(String string) {
		autopdName = string;
	}
	/**
	 * @param string The autopdVersion to set.
	 */
	public void setAutopdVersion(String string) {
		autopdVersion = string;
	}
	/**
	 * @param string The outputFormat to set.
	 */
	public void setOutputFormat(String string) {
		outputFormat = string;
	}
	/**
	 * @param string The problem to set.
	 */
	public void setProblem(String string) {
		problem = string;
	}		
	
	
	public String getBaseDir() {
      return baseDir;
    }
	
    public void setBaseDir(String string) {
      baseDir = string;
    }
    /**
     * @return Returns the project.
     */
    public Project getProject() {
      return project;
    }
    /**
     * @param project The project to set.
     */
    public void setProject(Project project) {
      this.project = project;
    }
	public boolean isUseForFragment() {
      return useForFragment;
    }
	public void setUseForFragment(boolean useForFragment) {
      this.useForFragment = useForFragment;
    }
	public String getFragmentTitle() {
      return fragmentTitle;
    }
	  public void setFragmentTitle(String fragmentTitle) {
      this.fragmentTitle = fragmentTitle;
    }
}
