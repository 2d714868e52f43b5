/*
 * Loads a pattern XML document, keeps its output formats and product entries, picks the product
 * entry that matches the requested product name and version, and reads the fileset extraction
 * settings of the named problem. Callers then register a FileSetInfo_V2 per fileset name with
 * setFileSetInfo and call extract. extract joins each registered fileset with the problem's
 * ExtractInfo_V2 of the same name, runs LogInfoExtractor_V2 over each selected file and gathers
 * the non-empty results in fileAnalysisOutputs. init must run before extract, and the product
 * name, version and problem name must be set before init, since init reads them. Extraction polls
 * the shared stop flag of InfoCollectorThread_V2 between files.
 */
package com.ibm.autopd.extract.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;
import com.ibm.autopd.utils.sharedelements.XMLUtils_V2;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.Project;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GeneralLogInfoExtractor_V2 {
	private static final String Copyright= "(C) COPYRIGHT International Business Machines Corp., 2004, 2006. All Rights Reserved * Licensed "
         + "Materials - Property of IBM US Government Users Restricted Rights - Use, duplication or disclosure "
         + "restricted by GSA ADP Schedule Contract with IBM Corp.";
	static String PROBLEM_TAG = "problem";
	static String EXTRACTOR_TAG="extractor";

	
	static String NAME_ATTRIBUTE = "name";

	Document doc;
	String problemName;
	String problemDesc;
	String productName;
	String productVersion;
	/**
	 * Product entry chosen by init; its analysis profile reference is passed to ProblemInfo_V2,
	 * and init throws when no entry matches.
	 */
	ProductInfo_V2 productInfo;
	/**
	 * Every productinfo element of the document, in document order; that order decides ties in
	 * getProductInfo.
	 */
	Vector productInfos;
	/**
	 * ExtractInfo_V2 objects keyed by fileset name, taken from the matched problem; the map stays
	 * empty when no problem element matches.
	 */
	HashMap filesets;
	/**
	 * FileSetInfo_V2 objects registered by callers and keyed by fileset name; extract walks these
	 * keys.
	 */
	HashMap filesetInfos;
	AutoPDStandardLogger logger = AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject());
	
	String outputFormatType;
	/**
	 * OutputFormatInfo_V2 objects keyed by the name attribute of each output element.
	 */
	HashMap formatInfos;
	/**
	 * Results of extract in the order files were processed; extract does not clear the list, so a
	 * second call appends again.
	 */
	LinkedList fileAnalysisOutputs;	
	String baseDir;
  /**
   * Leaves doc, productInfo and the selection names unset; set the product name, version and
   * problem name, then call init before extract.
   */
  public GeneralLogInfoExtractor_V2() {		
  	fileAnalysisOutputs = new LinkedList();
  	formatInfos = new HashMap();
  	productInfos = new Vector();
  	filesetInfos = new HashMap();
  	filesets = new HashMap();
  } 
  
  /**
   * The selection values are stored first because init reads them to choose the product entry and
   * the problem.
   */
  public GeneralLogInfoExtractor_V2(String problem, String filename, String product, String version, String format ) throws Exception {
  	problemName =problem;
  	productName = product;
  	productVersion=version; 
  	outputFormatType=format;
  	fileAnalysisOutputs = new LinkedList();
  	formatInfos = new HashMap();
  	productInfos = new Vector();
  	filesetInfos = new HashMap();
  	filesets = new HashMap();
  	init(filename);
  }
  
  /**
   * Parses the pattern file in three passes over the whole document: output formats, then product
   * entries, then the problem. getElementsByTagName searches all descendants, so nesting depth
   * does not matter.
   */
  public void init(String filename) throws Exception {
  	doc = XMLUtils_V2.getDocumentFromFile(filename);
  	// A null document is logged and turned into an exception, so an extractor built by this
  	// constructor always ends up with a document.
  	if (doc == null) {
  	  AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Problem in trying to create document from file:" + filename + ", doc==null.", 5868, Project.MSG_ERR, this);
  		throw new Exception("Exception: trying to create document from file:" + filename);
  	}
  	NodeList outputs = doc.getElementsByTagName("output");
  	//check output format type
  	if (outputs != null && outputs.getLength() >0) {
  		for (int i = 0; i < outputs.getLength(); i++) {
  			Element outputElm = (Element) outputs.item(i);
  			parseFormat(outputElm);
  		}
  	}
  	// get productinfo and find the right one for use
  	NodeList products = doc.getElementsByTagName("productinfo");
  	if (products != null && products.getLength() >0) {
  		for (int i = 0; i < products.getLength(); i++) {
  			Element productElm = (Element) products.item(i);
  			productInfos.addElement(new ProductInfo_V2(productElm)	);	
  		}    
  	}    
    //get the productinfo for use
  	productInfo = getProductInfo(productName, productVersion);
  	if (productInfo == null) {
  		throw new Exception("Exception: no productinfo for product:" + productName + ", version:" + productVersion + " in file:" + filename);
  	}
  	
  	NodeList problems = doc.getElementsByTagName(PROBLEM_TAG);
  	if (problems != null && problems.getLength() >0) {
  		Element problemElm = null;
  		for (int i = 0; i < problems.getLength(); i++) {
  			problemElm = (Element) problems.item(i);
  			  // The match ignores case and stops at the first matching problem. With no match,
  			  // filesets stays empty and extract then processes nothing.
  			  if (problemElm.getAttribute(NAME_ATTRIBUTE).equalsIgnoreCase(problemName)) {
  				parseProblemInfo(problemElm);				
  				return; 
  			
  			}
  		}
  	}
  	
  }
  

	/**
	 * Builds one OutputFormatInfo_V2 from an output element and adds every format element below
	 * it, at any depth, in document order. A later output with the same name replaces the earlier
	 * entry in formatInfos.
	 */
	void parseFormat(Element elm) {
		OutputFormatInfo_V2 ofi = new OutputFormatInfo_V2();
		ofi.setName(elm.getAttribute("name"));
		ofi.setType(elm.getAttribute("type"));
		
		NodeList formatNodes  = elm.getElementsByTagName("format");
		if (formatNodes != null && formatNodes.getLength() >0) {
			for (int i = 0; i < formatNodes.getLength(); i++) {
			  Element formatElm = (Element) formatNodes.item(i);
			  ofi.addFormat(new FormatOrderInfo_V2(formatElm));
				
			}
		}
		formatInfos.put(ofi.getName(), ofi);
	}
  
  void parseProblemInfo(Element elm){
  	// Replaces filesets with the problem's map, so a map given to setFilesets before init is lost.
  	ProblemInfo_V2 pi = new ProblemInfo_V2(elm, productInfo.getAnalysisProfileRef());
  	filesets = pi.getFilesets();
  	problemDesc = pi.getDescription();
  	
  }
 

  /**
   * Only fileset names present in both filesetInfos and filesets are processed. HashMap key order
   * is unspecified, so the order of results across filesets can differ between runs.
   */
  void extract() throws Exception {
  	Set keys = filesetInfos.keySet();
  	Iterator it = keys.iterator();
  	while (it.hasNext()) {
  		String key = (String) it.next();
  		FileSetInfo_V2 fsi = (FileSetInfo_V2) filesetInfos.get(key);
  		ExtractInfo_V2 ei = (ExtractInfo_V2)  filesets.get(key);
  		// A registered fileset that the problem does not describe is skipped.
  		if (ei == null) {
  			continue;
  		}
  		LogFileSelector_V2 lfs = new LogFileSelector_V2(ei.getFileset());
  		lfs.setFilesetInfo(fsi);
  		Vector files = lfs.getFileList();
  		Enumeration ef = files.elements();
  		while (ef.hasMoreElements()) {
  		  // The stop flag is checked before each file, so a stop takes effect between files and
  		  // keeps the results gathered so far.
  		  if (InfoCollectorThread_V2.isForceStop()) {
  		    AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("InfoCollectorThread was stopped.", 5869, Project.MSG_WARN, this);
  		    return;
  		  }
  			String filename = (String) ef.nextElement();
  			// Each file gets its own extractor; a failure is logged and the loop moves on to the
  			// next file.
  			try  { 
  			  LogInfoExtractor_V2 lfe = new LogInfoExtractor_V2(filename, ei);
  			  lfe.setFilesetInfo(fsi);	
	   
  			  logger.log("Performing extraction for fileset: " + fsi.getFileSetName() + ".", 6203, Project.MSG_INFO, this, 3);
  			  lfe.extract();
  					// Files that yield nothing add no entry.
  					if (! lfe.isEmpty()){
  					  fileAnalysisOutputs.addLast(lfe.getFileAnalysisOutput());	
  					
  				}
  			}	
  			catch (Exception e) {
  				AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("It is safe to ignore the exception thrown while performing extraction for the file: " + filename, e, 6613, Project.MSG_INFO, this);
  				//ignore
  			}
  		}
  	}
  }
  
  /**
   * Must be called before extract; a second call with the same name replaces the earlier info.
   */
  public void setFileSetInfo(String filesetname, FileSetInfo_V2 fsi) {
  	filesetInfos.put(filesetname, fsi);
  }
  public LinkedList getFileAnalysisOutputs() {
  	return fileAnalysisOutputs;
  }
  
  /**
   * Considers entries whose product name equals name ignoring case and whose version contains, or
   * is contained in, the requested one. A candidate replaces the current pick when it is at least
   * as long as the longest pick so far and isLowerVersion holds against the current pick. The pick
   * starts at the largest int, so a first candidate with a leading number below that qualifies.
   * Example: request 6 with entries 6.1 then 6.0. 6.1 is picked first; 6.0 has equal length and is
   * lower, so 6.0 is returned. Returns null on no match.
   */
  ProductInfo_V2 getProductInfo(String name, String version){
  	Enumeration e = productInfos.elements();
  	String tmpProductName = null;
  	String tmpVersion = null;
  	int maxVersionLength=0;
  	int index;
  	String curVersion=Integer.toString(Integer.MAX_VALUE);
  	ProductInfo_V2 tmpProductInfo = null;
  	
  	while (e.hasMoreElements()) {
  		ProductInfo_V2 pi = (ProductInfo_V2) e.nextElement();
  		tmpProductName = pi.getProductName();
  		tmpVersion = pi.getVersion();
  		
  		if (name.equalsIgnoreCase(tmpProductName)) {
  			// indexOf gives -1 only when the text is absent, so index is -1 only when neither
  			// version contains the other.
  			index = Math.max(tmpVersion.indexOf(version), version.indexOf(tmpVersion));
  			if (index != -1 && tmpVersion.length() >= maxVersionLength){	
  				if (isLowerVersion(tmpVersion, curVersion)) {
  					maxVersionLength=tmpVersion.length();
  					tmpProductInfo = pi;
  					curVersion=tmpVersion;
  				}
  			}
  			
  		}
  		
  	}
  	return tmpProductInfo;  	
  }
  
  
  /**
   * Compares dot-separated numeric parts from left to right. Returns true when version1 is lower,
   * equal, or a leading part of version2 (6.0 against 6.0.2), and false when it is higher or has
   * more parts after equal ones (6.0.2 against 6.0). A non-numeric part makes Integer.parseInt
   * throw NumberFormatException.
   */
  private boolean isLowerVersion(String version1, String version2) {
  	StringTokenizer v1 = new StringTokenizer(version1, ".");
  	StringTokenizer v2 = new StringTokenizer(version2, ".");
  	int n1;
  	int n2;
  	while (v1.hasMoreTokens()) {
  		if (!v2.hasMoreTokens()) {
  		
  			return false;
  		}
  		n1= Integer.parseInt(v1.nextToken());
  		n2=Integer.parseInt(v2.nextToken());
  		if (n1 < n2) {
  			return true;
  		}
  		else if (n1 > n2) {
  			return false;
  		}
  	}
  	return true;
  	
  }
  
  

  /**
   * @return Returns the outputformatType.
   */
  public String getOutputformatType() {
    return outputFormatType;
  }
  /**
   * @return Returns the problemDesc.
   */
  public String getProblemDesc() {
    return problemDesc;
  }
  /**
   * @return Returns the problemName.
   */
  public String getProblemName() {
    return problemName;
  }
  /**
   * @return Returns the productName.
   */
  public String getProductName() {
    return productName;
  }
  /**
   * @param string The problemName to set.
   */
  public void setProblemName(String string) {
    problemName = string;
  }
  /**
   * @param string The productName to set.
   */
  public void setProductName(String string) {
    productName = string;
  }
  /**
   * @return Returns the filesets.
   */
  public HashMap getFilesets() {
    return filesets;
  }
  /**
   * @param map The filesets to set.
   */
  public void setFilesets(HashMap map) {
    filesets = map;
  }
  /**
   * @return Returns the productInfo.
   */
  public ProductInfo_V2 getProductInfo() {
    return productInfo;
  }
  /**
   * @return Returns the filesetInfos.
   */
  public HashMap getFilesetInfos() {
    return filesetInfos;
  }
  /**
   * @return Returns the outputFormatType.
   */
  public String getOutputFormatType() {
    return outputFormatType;
  }
  /**
   * @return Returns the productInfos.
   */
  public Vector getProductInfos() {
    return productInfos;
  }
  /**
   * @return Returns the productVersion.
   */
  public String getProductVersion() {
    return productVersion;
  }
  /**
   * @param string The outputFormatType to set.
   */
  public void setOutputFormatType(String string) {
    outputFormatType = string;
  }
  /**
   * @param string The problemDesc to set.
   */
  public void setProblemDesc(String string) {
    problemDesc = string;
  }
  /**
   * @param info The productInfo to set.
   */
  public void setProductInfo(ProductInfo_V2 info) {
    productInfo = info;
  }
  /**
   * @param string The productVersion to set.
   */
  public void setProductVersion(String string) {
    productVersion = string;
  }
  /**
   * @param list The fileAnalysisOutputs to set.
   */
  public void setFileAnalysisOutputs(LinkedList list) {
    fileAnalysisOutputs = list;
  }
  /**
   * @param map The filesetInfos to set.
   */
  public void setFilesetInfos(HashMap map) {
    filesetInfos = map;
  }
  /**
   * @param vector The productInfos to set.
   */
  public void setProductInfos(Vector vector) {
    productInfos = vector;
  }
  /**
   * @return Returns the formatInfos.
   */
  public HashMap getFormatInfos() {
    return formatInfos;
  }
  /**
   * @param map The formatInfos to set.
   */
  public void setFormatInfos(HashMap map) {
    formatInfos = map;
  }
	/**
	 * @return Returns the baseDir.
	 */
	public String getBaseDir() {
		return baseDir;
	}
	/**
	 * @param string The baseDir to set.
	 */
	public void setBaseDir(String string) {
		baseDir = string;
	}
}
