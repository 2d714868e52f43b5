/*
 * Runs a console check of the XML matching helpers and of the portal report path, printing each
 * result as it goes. It first prints the results of a series of numeric and string match calls. It
 * then parses a CommonBaseEvent sample file and wraps its first two events in CBEInfo. Last, it
 * builds a PortalInfoCollector from the command-line arguments and asks it to generate output. The
 * steps run in order, and any exception before the try block ends main before the collector stage
 * is reached.
 */
package com.ibm.autopd.xmldoc;

import com.ibm.autopd.extract.FileSetInfo;
import com.ibm.autopd.extract.PortalInfoCollector;
import com.ibm.autopd.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class XMLTestDriver {
  private static final String Copyright = "(C) COPYRIGHT Example Software Corp., 2005, 2006. All Rights Reserved * Licensed Materials - Property of Example Software Corp. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Corp.";
  
	public static void main(String[] args) throws Exception {
		  System.out.println("Test xmlNumericMatch:");
		  // Each line prints its label next to the returned boolean; the last argument asks for
		  // the negated result, which is why the labels marked with ! pass true.
		  System.out.println("CV = 3, AV = 3, equals: "+XMLMatch.xmlNumericMatch("3", "3", "equalTo", false));
		  System.out.println("CV = 3, AV = 4, !equals: "+XMLMatch.xmlNumericMatch("3", "4", "equalTo", true));		  
		  // These two calls put a non-numeric value on one side, so the printed result shows what
		  // xmlNumericMatch returns for such input.
		  System.out.println("CV = 3, AV = A, equals: "+XMLMatch.xmlNumericMatch("3", "A", "equalTo", false));
		  System.out.println("CV = B, AV = 4, !equals: "+XMLMatch.xmlNumericMatch("B", "4", "equalTo", true));		  
		  System.out.println("CV = 3, AV = 4, less than: "+XMLMatch.xmlNumericMatch("3", "4", "lessThan", false));
		  System.out.println("CV = 3, AV = 4, !less than or equal: "+XMLMatch.xmlNumericMatch("3", "4", "lessThanOrEqualTo", true));
		  System.out.println("CV = 3, AV = 4, greater than: "+XMLMatch.xmlNumericMatch("3", "4", "greaterThan", false));		  
		  System.out.println("CV = 3, AV = 4, greater than or equal to: "+XMLMatch.xmlNumericMatch("3", "4", "greaterThanOrequalTo", false));
	      // The operator name here is not among the operators used above, so this line shows the
	      // result for an operator it does not recognise.
	      System.out.println("CV = 3, AV = 4, dana: "+XMLMatch.xmlNumericMatch("3", "4", "dana", false));
		  System.out.println("Test xmlStringMatch:");
		  // The later calls pass bracketed and starred values, so their output shows whether
		  // xmlStringMatch treats a value as a regular expression and whether it must cover the
		  // whole string or only part.
		  System.out.println("CV = 3, AV = 3: "+XMLMatch.xmlStringMatch("3", "3", false));
		  System.out.println("CV = 3, AV = 4 (negated): "+XMLMatch.xmlStringMatch("3", "4", true));		  
		  System.out.println("CV = 3, AV = .*: "+XMLMatch.xmlStringMatch("3", ".*", false));
		  System.out.println("CV = 30, AV = 3.* (negated): "+XMLMatch.xmlStringMatch("3", "3.*", true));		  		  
		  System.out.println("CV = 3, AV = [123]: "+XMLMatch.xmlStringMatch("3", "[123]", false));
		  System.out.println("CV = 4, AV = [123] (negated): "+XMLMatch.xmlStringMatch("4", "[123]", true));		  
		  System.out.println("CV = 123, AV = [123]: "+XMLMatch.xmlStringMatch("123", "[123]", false));
		  System.out.println("CV = 123, AV = [123]* (negated): "+XMLMatch.xmlStringMatch("123", "[123]*", true));		  
		  System.out.println("CV = 123, AV = [1-3]: "+XMLMatch.xmlStringMatch("123", "[1-3]", false));
		  System.out.println("CV = 123, AV = [1-3]* (negated): "+XMLMatch.xmlStringMatch("123", "[1-3]*", true));
		  System.out.println("CV = Dana, AV = [A-Za-z]: "+XMLMatch.xmlStringMatch("Dana","[A-Za-z]", false));
		  
		  
        // Fixed Windows path; the file must hold CommonBaseEvent elements for the steps that
        // follow.
        Document xmlDoc=XMLUtils.getDocumentFromFile("c:\\AutoPD\\CBEsFromSpecModified2.xml");
        
        NodeList xmls=xmlDoc.getElementsByTagName("CommonBaseEvent");
        System.out.println("length of xmls:"+xmls.getLength() );
        
        // Needs at least two CommonBaseEvent elements: NodeList.item returns null past the end of
        // the list, and the toString call on the next lines would then throw.
        Element xml1=(Element)xmls.item(0);
        Element xml2=(Element)xmls.item(1);
        System.out.println("XML1: "+xml1.toString() );
        System.out.println("XML2: "+xml2.toString() );
        
        
        XMLUtils.getDocumentFromFile("c:\\AutoPD\\pattern_template_2.xml");
        
        // The attribute count is printed before each element is wrapped in CBEInfo, so it can be
        // compared with what CBEInfo reads from the same element.
        NamedNodeMap xml1Attrs = xml1.getAttributes();
        System.out.println("xml1Attrs length: "+xml1Attrs.getLength() );
        
        new CBEInfo(xml1);

        NamedNodeMap xml2Attrs = xml2.getAttributes();
        System.out.println("xml2Attrs length: "+xml2Attrs.getLength() );
        
        new CBEInfo(xml2);
		
		
		// With fewer than eight arguments only the usage line is printed here and execution goes
		// on; the first args read past the end then throws ArrayIndexOutOfBoundsException, which
		// the catch below reports.
		if(args.length<8){
			System.out.println("Usage:java XMLTestDriver problemName patternFileName levelreportoutput reportfilename productname version autopdname autopdversion filesetname logfiledir [filesetname logfiledir]*");
		}
		try {
			String problem=args[0];
			String patternFilename=args[1];
			String levelreport=args[2];
			String reportFilename=args[3];
			String product=args[4];
			String version=args[5];
			String autopd_name=args[6];
			String autopd_version=args[7];
			// The level report argument goes both to the constructor and to setLevelReport on the
			// next line; the name and version arguments are set afterwards.
			PortalInfoCollector pic=new PortalInfoCollector(problem,patternFilename,levelreport,reportFilename,product,version);
			pic.setLevelReport(levelreport);
			pic.setAutoPDName(autopd_name);
			pic.setAutoPDVersion(autopd_version);
			// Only the first eight arguments are read; the file set is fixed here as xmllog in
			// c:/temp, with filtering by latest time turned on, and it is registered under the
			// same name it carries.
			FileSetInfo fsi = new FileSetInfo();
			fsi.setFileSetName("xmllog");
			fsi.setProperty(FileSetInfo.FILESET_DIR, "c:/temp");
			fsi.setProperty(FileSetInfo.FILTER_BY_LATEST_TIME, "true");
			pic.setFileSetInfo("xmllog", fsi);
			// Output is generated only after the file set is registered, so it can use that file
			// set.
			pic.generateOutput();
			System.out.println(pic.getCurrentTimeStamp());
		} catch (Exception e) {
			System.out.println("Usage:java PortalInfoCollector problemName patternFileName levelreportoutput reportfilename productname version startTime timePattern filesetname logfiledir [filesetname logfiledir]*");
			System.out.println("");
			e.printStackTrace();
		}
	}

}
