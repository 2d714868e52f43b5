/*
 * Runs one symptom extraction. It reads a fixed XML file and feeds it through a Xerces SAX parser.
 * An LtaSymptomExtractor handles both content and errors; it is built with a product name, code,
 * version and output file path.
 */
package com.ibm.autopd.knowledge.devtime;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class InvokeLtaSymptomExtractor {

	public static void main(String[] args) 
	{
		System.out.println ("Invoking LTA Symptom DB extraction") ;
		
		BufferedReader in = null ;
        try {
			in = new BufferedReader(
				new FileReader ("c:\\temp\\lta-stuff\\wp60x_pd.symptom-0608.xml"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace ();
		}
		System.out.println ("in: " + in.toString ());

		//Apache
		XMLReader xr = new SAXParser () ;

		//with args and output
		LtaSymptomExtractor extractor = new LtaSymptomExtractor 
			("IBM WebSphere Portal Server", "SSYJJC", "6.0", "c:\\temp\\lta\\output-0608.xml") ;

		// The handlers are set before parse, since the parser reports its events only to them.
		xr.setContentHandler(extractor);
		xr.setErrorHandler(extractor);
		try { 
			// These three features stop the parser from loading an external DTD or external
			// general and parameter entities.
			xr.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) ;
			xr.setFeature ("http://xml.org/sax/features/external-general-entities", false) ;
			xr.setFeature ("http://xml.org/sax/features/external-parameter-entities", false) ;
			xr.parse(new InputSource(in)) ;
		} catch (Exception e) {
			// parse errors are ignored
		}
	}
}
