/*
 * Builds a DOM with a System root that holds one networkinterface element per network interface,
 * each with inetaddress children, and serializes it to outputFileName. execute runs
 * interrogateSystem and then runReport, and the two share the doc field, so runReport writes
 * whatever the last interrogation built. Errors are printed as stack traces and not thrown, so the
 * Ant build continues.
 */
package com.ibm.autopd.anttasks.sharedelements;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the system's network interfaces and their addresses to an XML file.
 */
public class SystemInterrogator extends Task {

	/**
	 * interrogateSystem sets this and runReport reads it; each interrogation replaces it with a
	 * new document.
	 */
	private Document doc = null;

	String outputFileName;

	public static void main(String[] args) {
		SystemInterrogator si = new SystemInterrogator();
		si.setOutputFileName("c:/temp/system.xml");
		si.execute();

	}

	/**
	 * @return the outputFileName
	 */
	public String getOutputFileName() {
		return outputFileName;
	}

	/**
	 * @param outputFileName the outputFileName to set
	 */
	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}

	/**
	 * @see org.apache.tools.ant.Task#execute()
	 * @throws BuildException
	 */
	public void execute() throws BuildException {
		super.execute();
		interrogateSystem();
		runReport();

	}

	public void interrogateSystem() {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.newDocument();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (FactoryConfigurationError e1) {
			e1.printStackTrace();
		}
		// Root element
		Element system = doc.createElement("System");
		doc.appendChild(system);
			
		try {
			// Interfaces appear in the order the platform enumerates them and are named by their
			// display name.
			for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e
					.hasMoreElements();) {
				NetworkInterface intfc = (NetworkInterface) e.nextElement();
				
				Element networkInterface = doc.createElement("networkinterface");
				networkInterface.setAttribute("name",intfc.getDisplayName());
				system.appendChild(networkInterface);
				for (Enumeration addresses = intfc.getInetAddresses(); addresses
						.hasMoreElements();) {
					InetAddress iAddr = (InetAddress) addresses.nextElement();
					Element inetAddress = doc.createElement("inetaddress");
					networkInterface.appendChild(inetAddress);
					inetAddress.setAttribute("ipaddr",iAddr.getHostAddress());
					// Loopback addresses get only ipaddr; every other address also gets a hostname
					// attribute.
					if (!iAddr.isLoopbackAddress()) {	
						// This may do a reverse DNS lookup, which can be slow; if the name cannot
						// be resolved the JDK returns the literal address text.
						String fqHostName=iAddr.getCanonicalHostName();
						Attr attribute = doc.createAttribute("hostname");
						attribute.setValue(fqHostName);
						inetAddress.setAttributeNode(attribute);
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void runReport() {
		// try-with-resources closes the stream even when the transform fails; an existing file at
		// this path is overwritten.
		try (PrintStream out = new PrintStream(
				new FileOutputStream(outputFileName))) {
			StreamResult result = new StreamResult(out);
			// Use a Transformer for output
			TransformerFactory tFactory = TransformerFactory.newInstance();
			// A transformer created without a stylesheet copies the DOM to the stream unchanged.
			Transformer transformer = tFactory.newTransformer();
			DOMSource source = new DOMSource(doc);

			transformer.transform(source, result);
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

}
