package com.ibm.autopd.index.sharedelements;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.tools.ant.Project;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class will process a zip file and use an instructions file to generate
 * an archive index document.
 * 
 * The incoming zip archive file will be processed and information in the archive
 * will be used to generate an archive index document.  
 */

public class ZipFileProcessor {
	private static final String Copyright = "(C) COPYRIGHT Example Vendor, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; 

	/**
	 * The paths are kept as given; the archive is only opened when process() runs, so a later
	 * setSrcZipFile() takes effect on the next call.
	 */
	String srcZipFile; 
    String archiveIndexInstructionsFile;
    String archiveIndexFilename;
    FileInfoExtractorProcessor extractorProcessor;
    OutputStream outputStream;

    /**
     * Constructor for instantiating a ZipFileProcessor class object.
     * @param srcZipFile The complete path to the source archive file just obtained.
     * @param archiveIndexInstructionsFile The complete path to the instructions file used 
     * to process the contents in the archive.
     * @param archiveIndexFilename The name of the archive index file.
     * @throws Exception
     */
	public ZipFileProcessor(String srcZipFile, String archiveIndexInstructionsFile, String archiveIndexFilename) throws Exception
	{
		this.srcZipFile = srcZipFile;
		this.archiveIndexInstructionsFile = archiveIndexInstructionsFile;
		this.archiveIndexFilename = archiveIndexFilename;
		// The instructions file is parsed here, so a bad instructions file fails construction
		// rather than process().
		extractorProcessor = getFileInfoExtractorProcessor(archiveIndexInstructionsFile);
		// Opening a FileOutputStream creates the index file, or truncates an existing one, as soon
		// as the object is built.
		this.outputStream = getOutputStream(archiveIndexFilename);
	}
	
	/**
	 * This routine will parse the instructions directives file and return a 
	 * pointer to a FileInfoExtractorProcessor object which will have filter-patterns that
	 * will be used to extract information from the incoming archive file.
	 * @param instructionsFile The complete path to the instructions file used 
	 * to process the contents in the archive.
	 * @return A pointer to a new instantiation of FileInfoExtractorProcessor object
	 * that has been parsed.
	 * @throws Exception
	 */
    public FileInfoExtractorProcessor getFileInfoExtractorProcessor(String instructionsFile) throws Exception
    {
		FileInfoExtractorProcessor extractorProcessor = new FileInfoExtractorProcessor();
		extractorProcessor.parseFileDirectives(instructionsFile);
    	return extractorProcessor;
    }
    
    /**
     * This will return the pointer to a Java OutputStream for the specified file 
     * that was passed.
     * @param filename The complete path of the filename to be associated with 
     * OutputStream.
     * @return a pointer to an Outputstream object.
     * @throws Exception
     */
    public OutputStream getOutputStream(String filename) throws Exception
    {
		return new FileOutputStream(new File(filename));
    }
    
    /**
     * This routines is used to output to the document to the specified output stream.
     * The writer is closed afterwards.
     * 
     * @param out The output stream that the output document filename is associated with.
     * @param doc A pointer to a Document object which will be written to the output 
     * stream provided via the Writer parameter.
     * @throws Exception
     */
    public static void writeDocument(Writer out, Document doc) throws Exception
    {
    	// Reflection keeps the Apache serializer an optional runtime dependency; nothing here
    	// needs it at compile time.
    	try {
    		// Try the 'old' way first: the Apache XMLSerializer, if it is
    		// available on the classpath.
    		Class serializerClass = Class.forName("org.apache.xml.serialize.XMLSerializer");
    		Class formatterClass = Class.forName("org.apache.xml.serialize.OutputFormat");
    		Method setWriterMethod = serializerClass.getMethod("setOutputCharStream", new Class[]{Writer.class});
    		Method serializeMethod = serializerClass.getMethod("serialize", new Class[]{Document.class});
    		Method setOutputFormatMethod = serializerClass.getMethod("setOutputFormat", new Class[]{formatterClass});

    		Method enc = formatterClass.getMethod("setEncoding", new Class[]{String.class});
			Method ver = formatterClass.getMethod("setVersion", new Class[]{String.class});
			// The output format asks for UTF-8, XML 1.0 and indented output before the serializer
			// is created.
			Object format = formatterClass.newInstance();
			enc.invoke(format, new Object[]{"UTF-8"});
			ver.invoke(format, new Object[]{"1.0"});
			formatterClass.getMethod("setIndenting", new Class[]{Boolean.TYPE}).invoke(format, new Object[]{Boolean.TRUE});
			
			Object serializer = serializerClass.newInstance();
    		// The writer and format must be set on the serializer before serialize() is called, or
    		// it has nowhere to write.
    		setWriterMethod.invoke(serializer, new Object[]{out});
    		setOutputFormatMethod.invoke(serializer, new Object[]{format});
    		serializeMethod.invoke(serializer, new Object[]{doc});
    	}
    	catch(ClassNotFoundException e)
    	{
    		// Only a missing Apache class leads here; any other failure in the first path goes to
    		// the Throwable handler and gets no fallback.
    		try {
    			// Fall back to the JAXP transformer API.
	    		Class transformerFactoryClass = Class.forName("javax.xml.transform.TransformerFactory");
	    		Method newInstance = transformerFactoryClass.getMethod("newInstance", null);
	    		// newInstance is static, so the receiver passed to invoke is ignored.
	    		Object transformerFactory = newInstance.invoke(transformerFactoryClass, null);
	    		Method newTransformer = transformerFactoryClass.getMethod("newTransformer", null);
	    		Object transformer = newTransformer.invoke(transformerFactory, null);
	
	    		Class domSourceClass = Class.forName("javax.xml.transform.dom.DOMSource");
	    		Constructor domSourceConstructor = domSourceClass.getConstructor(new Class[]{Node.class});
	    		Object src = domSourceConstructor.newInstance(new Object[]{doc});
	    		
	    		Class streamResultClass = Class.forName("javax.xml.transform.stream.StreamResult");
	    		Constructor streamResultConstructor = streamResultClass.getConstructor(new Class[]{Writer.class});
	    		Object result = streamResultConstructor.newInstance(new Object[]{out});
	    		
	    		Class transformerClass = Class.forName("javax.xml.transform.Transformer");
	    		Class sourceClass = Class.forName("javax.xml.transform.Source");
	    		Class resultClass = Class.forName("javax.xml.transform.Result");
	
	    		// Set the encoding and indenting output properties
				Class outputKeysClass = Class.forName("javax.xml.transform.OutputKeys");
	    		Field encoding = outputKeysClass.getField("ENCODING");
	    		Method setOutputProperty = transformerClass.getMethod("setOutputProperty", new Class[]{String.class, String.class}); 
	    		setOutputProperty.invoke(transformer, new Object[]{encoding.get(null), new String("UTF-8")});

	    		Field indentProperty = outputKeysClass.getField("INDENT");
	    		setOutputProperty.invoke(transformer, new Object[]{indentProperty.get(null), new String("yes")});

	    		transformerClass.getMethod("transform", new Class[]{sourceClass, resultClass}).invoke(transformer, new Object[]{src, result});
    		}
    		catch(Exception ex2) {
    			// Failures are logged, not rethrown, so callers cannot tell from this method
    			// whether anything was written.
    			AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex2.getMessage()+", trying to serialize XML document.", ex2, 5895, Project.MSG_ERR, "com.ibm.autopd.utils.XMLUtils");
    		}
    	}
    	catch(Throwable t)
    	{
			// This also catches InvocationTargetException, which wraps errors raised inside the
			// serializer.
			AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+t.getMessage()+", trying to serialize XML document.", t, 5895, Project.MSG_ERR, "com.ibm.autopd.utils.XMLUtils");
    	}
    	finally
    	{
    		// The writer is always closed here, even on failure, so the caller must not write to
    		// it after this call.
    		if (out != null) {
    			try {
    				out.close();
    			}
    			catch(Throwable e)
    			{
					// Ignore failures on close
    			}
    		}
    	}
    }
    
    /**
     * This routine is responsible for reading the zip file, processing the 
     * information contained in the zip file and generating a archive index file.
     * 
     * @throws Exception
     */
    public void process() throws Exception
    {
		// This is opened outside the try, so a missing or unreadable archive throws out of
		// process() instead of being logged.
		ZipFile zipFile = new ZipFile(this.srcZipFile);
		FileListElement fileListElement;
		
		Vector categoryVector = new Vector();
		Element categoryElement;
		// There is one slot per file-list entry, so the loop below fills the array exactly and
		// keeps the order of the instructions file.
		Element[] categoryElements = new Element[this.extractorProcessor.getFileList().size()];

		DocumentBuilderFactory docBuilderFactory = null;
		DocumentBuilder docBuilder = null;
		docBuilderFactory = DocumentBuilderFactory.newInstance();

		try {
			docBuilder = docBuilderFactory.newDocumentBuilder();

			Document doc = docBuilder.newDocument();

			Element rootElement = doc.createElement(AutoPDIndexConstants.archiveIndex);
			doc.appendChild(rootElement);

			// Create list of category elements..
			Iterator fileListIterator = this.extractorProcessor.getFileList().iterator();
			while (fileListIterator.hasNext())
			{
				fileListElement = (FileListElement) fileListIterator.next(); 
				
				categoryElement = doc.createElement(AutoPDIndexConstants.fileList);
				// Without a category, the element has no attribute; getAttribute then returns an
				// empty string when it is compared below.
				if (fileListElement.getCategory() != null)
					categoryElement.setAttribute(AutoPDIndexConstants.category, fileListElement.getCategory());
	
				categoryVector.add(categoryElement);
			}
			
			categoryVector.toArray(categoryElements);
			
			// We'll create an element for each file in the archive that needs
			// to be put in the index, attach it to the proper categoryElement and
			// attach the completed categoryElements to the root doc element
			// for the index document...
			
			FileFilterObject ffo;
			FileElement fileElement;
			Element indexFileElement;
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String currentZipEntryName = entry.getName();

				// Directory entries never go into the index.
				if (entry.isDirectory())
					continue;

				// Entries that match no filter pattern are left out of the index.
				if ( (ffo = this.extractorProcessor.match(currentZipEntryName)) == null)
					continue;
				
				fileElement = ffo.getFileElement();

				for (int ii = 0; ii < categoryElements.length; ii++)
				{
					// The comparison ignores case, and every category with an equal name gets its
					// own copy of the file element. An entry whose category matches none is
					// dropped.
					if ((categoryElements[ii].getAttribute(AutoPDIndexConstants.category).compareToIgnoreCase(ffo.getCategory()) == 0))
					{
						indexFileElement = doc.createElement(AutoPDIndexConstants.file);
						
						if (fileElement.getFileDescription() != null)
							indexFileElement.setAttribute(AutoPDIndexConstants.fileDescription, fileElement.getFileDescription());
						
						// The element's file name only decides whether the attribute is written;
						// its value is the actual entry path in the archive.
						if (fileElement.getFileName() != null)
							indexFileElement.setAttribute(AutoPDIndexConstants.fileName, currentZipEntryName);
						
						// Empty tag strings are left out, just like null ones.
						if (fileElement.getFileTags() != null && fileElement.getFileTags().length() > 0)
							indexFileElement.setAttribute(AutoPDIndexConstants.fileTags, fileElement.getFileTags());

						categoryElements[ii].appendChild(indexFileElement);
					}
				}
			}
			
			// Categories are attached only after every entry has been placed, and categories with
			// no matching files still appear as empty elements.
			for(int ii=0; ii < categoryElements.length; ii++)
			{
				rootElement.appendChild(categoryElements[ii]);
			}
	
			File outputFile = new File(this.archiveIndexFilename);
			// The index is written as UTF-8 bytes, the encoding its declaration names.
			Writer os = new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8");
			// writeDocument closes the writer in its finally block, so the close below has no
			// further effect.
			writeDocument(os,doc);
			os.close();
		}
		catch (IOException e)
		{
			// Only I/O and parser setup failures are logged and absorbed here; any other exception
			// propagates to the caller.
			AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception encountered while processing archive instructions index file.", e, 6626, Project.MSG_ERR, this);
		} catch (ParserConfigurationException e) {
			AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Parser configuration exception encountered while processing archive instructions index file.", e, 6627, Project.MSG_ERR, this);
		}
		
		// This closes the stream opened by the constructor.
		this.outputStream.close();
		zipFile.close();
	}
	
    /**
     * Get the name of the archive index filename.
     * @return the name of the archive index filename.
     */
	public String getArchiveIndexFilename() {
		return archiveIndexFilename;
	}
	
	/**
	 * Set the archive index file name in case we need to change it.
	 * @param archiveIndexFilename The name of the archive index file.
	 */
	public void setArchiveIndexFilename(String archiveIndexFilename) {
		this.archiveIndexFilename = archiveIndexFilename;
	}

	/**
	 * The complete path name of the archive instructions file used to process 
	 * the contents of the archive.
	 * 
	 * @return the path name of the file used to process the contents of the archive
	 */
	public String getArchiveIndexInstructionsFile() {
		return archiveIndexInstructionsFile;
	}

	/**
	 * Set a new archive instructions file name in case one needs to be changed.
	 * 
	 * @param archiveIndexInstructionsFile The pathname of the file to be used to 
	 * process the contents of the archive.
	 */
	public void setArchiveIndexInstructionsFile(
			String archiveIndexInstructionsFile) {
		this.archiveIndexInstructionsFile = archiveIndexInstructionsFile;
	}

	/**
	 * Returns a pointer to a FileInfoExtractort Processor object
	 * @return A pointer to a FileInfoExtractorProcessor object.
	 */
	public FileInfoExtractorProcessor getExtractorProcessor() {
		return extractorProcessor;
	}

	/**
	 * Set the pointer to a new FileInfoExtracorProcessor object in case one needs to 
	 * be changed.
	 * @param extractorProcessor The appropriate pointer to a FileInfoExtractorProcessor 
	 * object.
	 */
	public void setExtractorProcessor(FileInfoExtractorProcessor extractorProcessor) {
		this.extractorProcessor = extractorProcessor;
	}

	/**
	 * Returns the complete path of the archive/zip file to be processed.
	 * @return The complete path of the archive. 
	 */
	public String getSrcZipFile() {
		return srcZipFile;
	}

	/**
	 * Set a new archive file to be processed.
	 * @param srcZipFile The name of the archive file to be processed.
	 */
	public void setSrcZipFile(String srcZipFile) {
		this.srcZipFile = srcZipFile;
	}

	/**
	 * Get a pointer to an Java OutputStream object that has been allocated.
	 * @return A pointert to a Java OutputStream object.
	 */
	public OutputStream getOutputStream() {
		return outputStream;
	}

	/**
	 * Set a pointer to a Java OutputStream object to be used.
	 * @param outputStream The pointert to a Java OutputStream object.
	 */
	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}
	
	/**
	 * Runs the processor on a set of sample files.
	 * @param args The program args...
	 * @throws Exception
	 */
	public static void main(String [] args) throws Exception
	{
		// These are fixed sample paths, so this only runs where those files exist.
		ZipFileProcessor zfp = new ZipFileProcessor("c:/temp/FilterFile/testMH.zip","c:/temp/FilterFile/archive_index_instructions.xml","c:/temp/FilterFile/archive_index.xml");
		zfp.process();
	}

}
