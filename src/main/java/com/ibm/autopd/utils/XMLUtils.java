package com.ibm.autopd.utils;

import com.ibm.autopd.common.AutoPDConstants;
import com.ibm.autopd.common.AutoPDStandardLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.Project;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The <code>XMLUtils</code> class provides a set of utilities for using
 * XML DOM documents.
 */
public class XMLUtils {
  private final static String Copyright=
                 "(C) COPYRIGHT Example Corp., 2004, 2006. All Rights Reserved * Licensed Materials - Property of Example Corp. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    
  /**
   * Get a <code>DocumentBuilder</code> instance.
   *
   * @return A new <code>DocumentBuilder</code> instance.
   */
  public static DocumentBuilder getDocumentBuilder() {
    // Create the factory object
    DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
    DocumentBuilder builder=null;
    
    factory.setValidating(false);
    factory.setNamespaceAware(true);

    // Keep external general entities out of parsed documents
    try {
      // Each feature gets its own try so that a parser rejecting one still receives the rest. A
      // rejected feature is ignored and that parser's default stays in effect.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    } // try
    catch (Exception ex) {
      // feature not supported by this parser
    } // catch

    // Keep external parameter entities out of parsed documents
    try {
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } // try
    catch (Exception ex) {
      // feature not supported by this parser
    } // catch

    // Do not fetch external DTDs
    try {
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } // try
    catch (Exception ex) {
      // feature not supported by this parser
    } // catch

    // Limit entity expansion
    try {
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    } // try
    catch (Exception ex) {
      // feature not supported by this parser
    } // catch

    try {
      // Throwable rather than Exception, so that an Error from a parser implementation lacking
      // this method is also absorbed.
      factory.setXIncludeAware(false);
    } // try
    catch (Throwable ex) {
      // not supported by this parser
    } // catch

    // Ok - try to create the builder.
    try {
      // Try now.
      builder=factory.newDocumentBuilder();
    } // try
    catch (Exception ex) {
      // On failure the builder stays null, and getDocument then returns null without parsing.
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex.getMessage()+", thrown while trying to fabricate a new XML document builder.",ex,5886, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
    } // catch

    // Return the builder
    return builder;
  }

  /**
   * Generation of a <code>Document</code> object from a string
   *
   * @param str A string to convert to a <code>Document</code> object
   * @return The generated object or <code>null</code> if error
   */
  public static Document getDocumentFromString(String str) {
    Document ret=null;
    try {
      // A null string makes StringReader throw, which is logged and yields null like any parse
      // error.
      ret = getDocument(new StringReader(str));
    } catch (Exception ex) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex.getMessage()+", while parsing an XML document.",ex,5890, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
    } // catch
    return ret;
  } // getDocumentFromString

  /**
   * Generation of a <code>Document</code> object from a <code>File</code> object
   *
   * @param file A <code>File</code> to convert to a <code>Document</code> object
   * @return The generated object or <code>null</code> if error
   */
  public static Document getDocumentFromFile(File file) {
    // Delegates by absolute path, so the file is read as UTF-8 like the String overload.
    return getDocumentFromFile(file.getAbsolutePath());
  } // getDocumentFromFile
  
  public static Document getDocumentFromURI(String str) {
    Document ret=null;
    try {
      URL url=new URL(str);
      URLConnection connection=url.openConnection();
      // Decoded as UTF-8, like the file readers here.
      ret = getDocument(new InputStreamReader(connection.getInputStream(), "UTF-8"));
    } catch (Exception ex) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex.getMessage()+", while parsing an XML document.",ex,5890, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
    } // catch
    return ret;
  }
  /**
   * Generation of a <code>Document</code> object from a file
   *
   * @param file The name of a file to convert to a <code>Document</code> object
   * @return The generated object or <code>null</code> if error
   */
  public static Document getDocumentFromFile(String file) {
    Document ret=null;
    InputStream is=null;
    try {
        is=new FileInputStream(file);
        // The stream is closed only after a successful parse. On failure the catch tries the close
        // again and ignores any error from it.
        ret = getDocument(new InputStreamReader(is, "UTF-8"));
       is.close(); 
    } catch (Exception ex) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception ["+ex.getMessage()+"] caught trying to create document from file: "+file+".",5887, Project.MSG_WARN,"com.ibm.autopd.utils.XMLUtils");
      try{is.close();}catch (Exception ee){}
    } // catch

    return ret;
  } // getDocumentFromFile
  
  /**
   * Generation of a <code>Document</code> object from a file
   *
   * @param file The name of a resource file to convert to a <code>Document</code> object
   * @return The generated object or <code>null</code> if error
   */
  public static Document getDocumentFromWebFile(String file) {
    Document ret=null;
    InputStream is=null;
    try {
      is = Thread.currentThread().getContextClassLoader().getResourceAsStream(file);
      ret = getDocument(new InputStreamReader(is,"UTF-8"));
      is.close();
    } catch (Exception ex) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex.getMessage()+", trying to create document from file:"+file+".",ex,5888, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
      try{is.close();}catch (Exception ee){}
    } // catch

    return ret;
  } // getDocumentFromWebFile

  /**
   * Generation of a <code>Document</code> object from a file
   *
   * @param file The name of a file to convert to a <code>Document</code> object
   * @return The generated object or <code>null</code> if error
   */
  public static Document getDocumentFromFileWithUTF8(String file) {
    Document ret=null;
    InputStream is=null;
    try {
      is=new FileInputStream(file);
      ret = getDocument(new InputStreamReader(is, "UTF-8"));
      is.close();
    } catch (Exception ex) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex.getMessage()+", trying to create document from file:"+file+".",ex,5889, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
      try{is.close();}catch (Exception ee){}
    } // catch

    return ret;
  } // getDocumentFromFileWithUTF8

  /**
   * Generation of a <code>Document</code> object from a <code>Reader</code> object.
   *
   * @param reader A <code>Reader</code> to convert to a <code>Document</code> object
   * @return The generated object or <code>null</code> if no builder could be created
   * @exception Exception If exception such as IOException and SAXException are thrown.
   */
  public static Document getDocument(Reader reader)
    throws Exception {
    Document doc=null;
    DocumentBuilder builder=getDocumentBuilder();
    
    // A new builder is made per call, so the resolver and error handler set here apply only to
    // this parse. The reader is not closed here; that is left to the caller.
    if (builder!=null) {
      try {
        builder.setEntityResolver(new DTDResolver());
        builder.setErrorHandler(new MyErrorHandler());
        doc=builder.parse(new InputSource(reader));
      } // try
      catch (Exception ex) {
        // Rethrown unchanged. The getDocumentFrom* wrappers turn it into a log entry and a null
        // result.
        throw ex;
      } // catch
    } // if

    return doc;
  } // getDocument

  /**
   * Generation of a string from a <code>Document</code> object
   *
   * @param doc A <code>Document</code> object to convert to a string
   * @return The generated string or <code>null</code> if error
   */
  public static String DocumentToString(Document doc) {
    try {
      StringWriter sw=new StringWriter();
      writeDocument(sw,doc);
      return sw.toString();
    } // try
    catch (Exception ex) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex.getMessage()+", document to string.",ex,5891, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
      return null;
    } // catch
  } // DocumentToString
  
  /**
   * Generation of a string from a <code>Element</code> object
   *
   * @param element A <code>Element</code> object to convert to a string
   * @return The generated string or <code>null</code> if error
   */
  public static String ElementToString(Element element) {
    try {
      StringWriter sw=new StringWriter();
      writeDocument(sw,element);
      return sw.toString();
    } // try
    catch (Exception ex) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex.getMessage()+", element to string.",ex,5892, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
      return null;
    } // catch
  } // ElementToString
  
  /**
   * Write a <code>Document</code> object to a file
   *
   * @param file The name of the file to write to.
   * @param doc A <code>Document</code> object to write to the file
   */
  public static void writeDocumentToFile(String file, Document doc) {
    try {
      writeDocumentToFile(new File(file),doc);
    } // try
    catch (Exception ex) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex.getMessage()+", trying to write document to file: "+file+".",ex,5893, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
    } // catch
  } // writeDocumentToFile

  /**
   * Write a <code>Document</code> object to a file
   *
   * @param file The <code>File</code> object to write to.
   * @param doc A <code>Document</code> object to write to the file
   */
  public static void writeDocumentToFile(File file, Document doc) {
    Writer writer=null;

    // The current file is moved aside before writing. For example, data.xml becomes data.xml.prev,
    // and the writer then creates a new data.xml.
    backupXMLFile(file);

    // Try to create the file writer
    try {
      // Ok to create write object - now write file
      // UTF-8, the encoding the document's declaration names.
      writer=new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
      writeDocument(writer,doc);
    } // try
    catch (Exception ex) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex.getMessage()+", trying to write document to file:"+file.getName()+".",ex,5894, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
      // Restore runs when opening the file or serializing the document fails.
      restoreXMLFile(file);
    } // catch
  } // writeDocumentToFile
  
  /**
   * Write a <code>Document</code> object to a writer
   *
   * @param writer The <code>Writer</code> object to write the DOM content to.
   * @param doc A <code>Document</code> object to write
   */
  @SuppressWarnings("unchecked")
  public static void writeDocument(Writer writer, Document doc) throws Exception {
    try {
      Class serializerClass, formatClass; // xml serializer
      Method setOutputCharStream, serialize; // xml serializer
      Method setOutputFormat, setEncoding, formatSetter;

      // Try to write the file using the formatter object
      serializerClass=Class.forName("org.apache.xml.serialize.XMLSerializer");
      formatClass=Class.forName("org.apache.xml.serialize.OutputFormat");

      setOutputCharStream = serializerClass.getMethod("setOutputCharStream", new Class [] {Writer.class});
      serialize = serializerClass.getMethod("serialize", new Class [] {Document.class});
      setOutputFormat = serializerClass.getMethod("setOutputFormat", new Class [] {formatClass});
      setEncoding = formatClass.getMethod("setEncoding", new Class [] {String.class});

      Object format = formatClass.newInstance(); // OutputFormat

      setEncoding.invoke(format, new Object[] {"UTF-8"}); // XML encoding
      formatSetter = formatClass.getMethod("setVersion", new Class [] {String.class});
      formatSetter.invoke(format, new Object[] {"1.0"});// XML version
      formatSetter = formatClass.getMethod("setIndenting", new Class [] {boolean.class});
      formatSetter.invoke(format, new Object[] {Boolean.TRUE});// Indenting

      Object serializer = serializerClass.newInstance();// XMLSerializer writer
      setOutputCharStream.invoke(serializer, new Object[] {writer});
      setOutputFormat.invoke(serializer, new Object[] {format});
      serialize.invoke(serializer, new Object[] {doc});
    } // try
    catch (ClassNotFoundException ex) {
      try {
        Class clazz = Class.forName("javax.xml.transform.TransformerFactory");

        // newInstance is static, so the receiver passed to invoke is ignored.
        Object factory = clazz.getMethod("newInstance", new Class [] {}).invoke(clazz, new Object [] {});
        Method method = clazz.getMethod("newTransformer", new Class [] {});
        Object transformer = method.invoke(factory, new Object [] {});

        factory = null;
        method = null;
        clazz = null;

        // Prepare the DOM document for writing
        clazz = Class.forName("javax.xml.transform.dom.DOMSource");
        // DOMSource takes a Node, so the same path serves both a Document and an Element.
        Constructor domconstructor = clazz.getConstructor(new Class [] {Node.class});
        
        Object source = domconstructor.newInstance(new Object [] { doc });

        // Prepare the output file
        clazz = Class.forName("javax.xml.transform.stream.StreamResult");
        Constructor ioconstructor = clazz.getConstructor(new Class [] {Writer.class});
        
        // Create the StreamResult
        Object result = ioconstructor.newInstance(new Object [] { writer });
        
        // Load the needed interface and classes
        Class transclazz = Class.forName("javax.xml.transform.Transformer");
        Class sourceclazz = Class.forName("javax.xml.transform.Source");
        Class resultclazz = Class.forName("javax.xml.transform.Result");

        // Get the transform method
        Method transformMethod = transclazz.getMethod("transform", new Class [] { sourceclazz, resultclazz });

        // Prepare the DOM document for writing
        clazz = Class.forName("javax.xml.transform.OutputKeys");
        Field field = clazz.getField("ENCODING");
        Class mclass = Class.forName("javax.xml.transform.Transformer");
        method = mclass.getMethod("setOutputProperty", new Class [] {String.class,String.class});
        
        method.invoke(transformer, new Object [] { field.get(null), new String ("UTF-8") });
        clazz = Class.forName("javax.xml.transform.OutputKeys");
        field = clazz.getField("INDENT");
        method.invoke(transformer, new Object [] { field.get(null), new String ("yes") });
        
        // Transform the xml nodetree to the specified output
        // file
        transformMethod.invoke(transformer, new Object [] { source, result });
      } // try
      catch (Exception ex2) {
        AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex2.getMessage()+", trying to serialize XML document.",ex2,5895, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
        throw ex2;
      } // catch
    } // catch
    catch (Throwable ex) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex.getMessage()+", trying to serialize XML document.",ex,5895, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
      throw new Exception(ex);
    } // catch
    finally {
      // Close the file
      try {
        // The writer passed in is always closed here, even after a failure, so a caller
        // cannot write to it afterwards. A StringWriter still returns its text after close, which
        // DocumentToString and ElementToString read.
        if (writer != null) {
          writer.close();
        } // if
      } // try
      catch (Throwable ex) {
      } // catch
    } // finally
  } // writeDocument

  /**
   * Write a <code>Element</code> object to a writer
   *
   * @param writer The <code>Writer</code> object to write the DOM content to.
   * @param element A <code>Element</code> object to write
   */
  @SuppressWarnings("unchecked")
  public static void writeDocument(Writer writer, Element element) throws Exception {
    try {
      Class serializerClass, formatClass; // xml serializer
      Method setOutputCharStream, serialize; // xml serializer
      Method setOutputFormat, setEncoding, formatSetter;

      // Try to write the file using the formatter object
      serializerClass=Class.forName("org.apache.xml.serialize.XMLSerializer");
      formatClass=Class.forName("org.apache.xml.serialize.OutputFormat");

      setOutputCharStream = serializerClass.getMethod("setOutputCharStream", new Class [] {Writer.class});
      // Same steps as the Document overload, except that serialize is looked up for an Element
      // argument.
      serialize = serializerClass.getMethod("serialize", new Class [] {Element.class});
      setOutputFormat = serializerClass.getMethod("setOutputFormat", new Class [] {formatClass});
      setEncoding = formatClass.getMethod("setEncoding", new Class [] {String.class});

      Object format = formatClass.newInstance(); // OutputFormat

      setEncoding.invoke(format, new Object[] {"UTF-8"}); // XML encoding
      formatSetter = formatClass.getMethod("setVersion", new Class [] {String.class});
      formatSetter.invoke(format, new Object[] {"1.0"});// XML version
      formatSetter = formatClass.getMethod("setIndenting", new Class [] {boolean.class});
      formatSetter.invoke(format, new Object[] {Boolean.TRUE});// Indenting

      Object serializer = serializerClass.newInstance();// XMLSerializer writer
      setOutputCharStream.invoke(serializer, new Object[] {writer});
      setOutputFormat.invoke(serializer, new Object[] {format});
      serialize.invoke(serializer, new Object[] {element});
    } // try
    catch (ClassNotFoundException ex) {
      try {
        Class clazz = Class.forName("javax.xml.transform.TransformerFactory");

        Object factory = clazz.getMethod("newInstance", new Class [] {}).invoke(clazz, new Object [] {});
        Method method = clazz.getMethod("newTransformer", new Class [] {});
        Object transformer = method.invoke(factory, new Object [] {});

        factory = null;
        method = null;
        clazz = null;

        // Prepare the DOM document for writing
        clazz = Class.forName("javax.xml.transform.dom.DOMSource");
        Constructor domconstructor = clazz.getConstructor(new Class [] {Node.class});
        
        Object source = domconstructor.newInstance(new Object [] { element });

        // Prepare the output file
        clazz = Class.forName("javax.xml.transform.stream.StreamResult");
        Constructor ioconstructor = clazz.getConstructor(new Class [] {Writer.class});
        
        // Create the StreamResult
        Object result = ioconstructor.newInstance(new Object [] { writer });
        
        // Load the needed interface and classes
        Class transclazz = Class.forName("javax.xml.transform.Transformer");
        Class sourceclazz = Class.forName("javax.xml.transform.Source");
        Class resultclazz = Class.forName("javax.xml.transform.Result");

        // Get the transform method
        Method transformMethod = transclazz.getMethod("transform", new Class [] { sourceclazz, resultclazz });

        // Prepare the DOM document for writing
        clazz = Class.forName("javax.xml.transform.OutputKeys");
        Field field = clazz.getField("ENCODING");
        Class mclass = Class.forName("javax.xml.transform.Transformer");
        method = mclass.getMethod("setOutputProperty", new Class [] {String.class,String.class});
        
        method.invoke(transformer, new Object [] { field.get(null), new String ("UTF-8") });
        clazz = Class.forName("javax.xml.transform.OutputKeys");
        field = clazz.getField("INDENT");
        method.invoke(transformer, new Object [] { field.get(null), new String ("yes") });
        
        // Transform the xml nodetree to the specified output
        // file
        transformMethod.invoke(transformer, new Object [] { source, result });
      } // try
      catch (Exception ex2) {
        AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex2.getMessage()+", trying to serialize XML document.",ex2,5895, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
        throw ex2;
      } // catch
    } // catch
    catch (Throwable ex) {
      AutoPDStandardLogger.getLogger(AutoPDConstants.getCurrentProject()).log("Exception:"+ex.getMessage()+", trying to serialize XML document.",ex,5895, Project.MSG_ERR,"com.ibm.autopd.utils.XMLUtils");
      throw new Exception(ex);
    } // catch
    finally {
      // Close the file
      try {
        if (writer != null) {
          writer.close();
        } // if
      } // try
      catch (Throwable ex) {
      } // catch
    } // finally
  } // writeDocument

  /**
   * Keeps a single generation. Any earlier .prev is deleted first, because File.renameTo may fail
   * when the target exists. The rename result is ignored, so a missing source file leaves no
   * backup.
   */
  public static void backupXMLFile(File file) {
    File prev = new File(file.getAbsolutePath() + ".prev");
    if (prev.isFile() && prev.exists()) {
      prev.delete();
    }
    file.renameTo(prev);
  }

  public static void restoreXMLFile(File file) {
    File prev = new File(file.getAbsolutePath() + ".prev");
    // The current file is removed so renameTo can move the backup into its place. If no .prev
    // exists, nothing is put back.
    if (file.isFile() && file.exists()) {
      file.delete();
    }
    prev.renameTo(file);
  }
  
  /**
   * Escapes the four characters ", <, & and > and leaves line breaks and spaces untouched. For
   * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
   */
  public static String encodeXMLStrByLine(String str) throws Exception {
    StringReader reader=new StringReader(str);
    int ret=0;
    StringBuffer sb=new StringBuffer();
    StringBuffer strConvert=new StringBuffer();
    while((ret=reader.read())!=-1){
       if((char)ret == '"')
         sb.append("&quot;");
       else if((char)ret =='<')
         sb.append("&lt;");
       else if((char)ret =='&')
         sb.append("&amp;");
       else if((char)ret =='>')
         sb.append("&gt;");
       else
         sb.append((char)ret);
    }
    return sb.toString();
  }

  public static String decodeXMLNewLine(String content) {
    int i = 0;
    boolean found = false;
    StringBuffer result = new StringBuffer();
    // Turns each escaped &lt;br&gt; back into a literal <br> tag. Text with no escaped &lt;br&gt;
    // is returned unchanged.
    while ((i = content.indexOf("&lt;br&gt;")) != -1) {
      found = true;
      result.append(content.substring(0, i));
      content = content.substring(i + "&lt;br&gt;".length());
      result.append("<br>");
    }
    if (found) {
      result.append(content);
      return result.toString();
    }
    return content;
  }

  /**
   * Produces text for HTML display: a newline becomes <br>, each space becomes &nbsp;, and &
   * passes through unescaped. For example, "a <b>" followed by a newline and "c" gives
   * a&nbsp;&lt;b&gt;<br>c.
   */
  public static String encodeXMLStr(String str) throws Exception {
    StringReader reader=new StringReader(str);
    int ret=0;
    StringBuffer sb=new StringBuffer();
    while((ret=reader.read())!=-1){
       if((char)ret == '"')
         sb.append("&quot;");
       else if((char)ret =='<')
         sb.append("&lt;");
       else if((char)ret =='>')
         sb.append("&gt;");
       else if((char)ret =='\n')
         sb.append("<br>");
       else if((char)ret ==' ')
         sb.append("&nbsp;");
       else
         sb.append((char)ret);
    }
    return sb.toString();
  }
  public static String decodeXMLStr(String content) throws Exception {
       StringBuffer sb = new StringBuffer(content);
       // Order matters here. &lt; and &gt; are decoded before <br>, so an escaped &lt;br&gt; also
       // ends up as a newline. &nbsp; and &amp; are left as they are.
       sb = replaceAll(sb,"&quot;","\"");
       sb = replaceAll(sb,"&lt;","<");
       sb = replaceAll(sb,"&gt;",">");
       sb = replaceAll(sb,"<br>","\n");
       return sb.toString();
  }
  /**
   * Replaces every occurrence, rescanning from the start and recursing once per replacement. A
   * buffer without the pattern is returned as the same object.
   */
  private static StringBuffer replaceAll(StringBuffer str,String before,String after){
     StringBuffer sb = new StringBuffer();
     int pos = 0;
     if((pos = str.indexOf(before)) == -1)
        return str;
     else{
        pos = str.indexOf(before);
        sb.append(str.substring(0,pos));
        sb.append(after);
        sb.append(str.substring(pos+before.length()));
        return replaceAll(sb,before,after);
     }
  }

  public static String encodeXML(Element element) throws Exception{
    // The element is serialized with indentation, so its layout newlines and spaces also come out
    // as <br> and &nbsp;. A null from ElementToString makes StringReader throw a
    // NullPointerException to the caller.
    return encodeXMLStr(XMLUtils.ElementToString(element)); 
  }
  
  public static void main(String[] args) {
  }
} // XMLUtils
