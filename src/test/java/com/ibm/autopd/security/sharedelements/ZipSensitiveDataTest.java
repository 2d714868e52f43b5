/*
 * Checks, through real Ant builds in a temporary folder, that ZipInfoExtractorV2 lists the log
 * files a collection zip's configuration points to, and that ZipFilterV2 copies the zip while
 * masking matched values and dropping listed entries. It then checks AttributeMatchObject,
 * FileFilterObject and FileFilterProcessor on their own. Each build test first writes pmr.zip with
 * collectionZip and its directive XML into the folder, then runs a target of the build.xml that
 * ant writes there. The extractor's output file, excluded.txt, is the same list the filter reads.
 * The TemporaryFolder rule gives every test a new folder, so no file carries over between tests.
 */
package com.ibm.autopd.security.sharedelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.autopd.AntTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The ZipInfoExtractorV2 and ZipFilterV2 jobs run in Ant, and the matching rules they rest on.
 */
public class ZipSensitiveDataTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static final String SERVER_XML = "<server><Log File=\"${LOG_ROOT}/server1/SystemOut.log\"/>"
      + "<ds url=\"jdbc:db2://db/S\" user=\"db2admin\" Password=\"secret1\"/><Log/></server>";
  /**
   * Only trace.file matches the extractor's rule that ignores case; Trace.Dir differs in case from
   * the case-sensitive rule. db.user has spaces around its equals sign, and db.owner holds a
   * non-ASCII letter that the filter test expects back unchanged.
   */
  static final String APP_PROPS = "# settings\ntrace.file=${LOG}/logs/trace.log\nTrace.Dir=C:\\logs\\old\n"
      + "db.user = admin\ndb.password=secret2\ndb.owner=J\u00fcrgen\n";

  /**
   * Writes the text as UTF-8 into the temporary folder, replacing any file of that name, and
   * returns the file.
   */
  File write(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /** A collection zip: the XML entry comes before the others so that entries follow it. */
  File collectionZip() throws Exception {
    File f = new File(tmp.getRoot(), "pmr.zip");
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
    // Names and contents alternate, so the array must have an even length; the loop steps by two
    // over it.
    String[] entries = {"config/server.xml", SERVER_XML, "config/app.properties", APP_PROPS,
        "logs/server1/SystemOut.log", "log", "logs/trace.log", "trace", "readme.txt", "read me"};
    for (int i = 0; i < entries.length; i += 2) {
      zip.putNextEntry(new ZipEntry(entries[i]));
      zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    zip.close();
    return f;
  }

  AntTestSupport ant() throws Exception {
    // Both targets read and write only under ${d}. The extract target writes excluded.txt, and the
    // filter target reads it.
    File build = write("build.xml", "<project>"
        + "<taskdef name='zipinfo' classname='com.ibm.autopd.anttasks.sharedelements.ZipInfoExtractorV2'/>"
        + "<taskdef name='zipfilter' classname='com.ibm.autopd.anttasks.sharedelements.ZipFilterV2'/>"
        + "<target name='extract'><zipinfo srcZipFile='${d}/pmr.zip' excludeDirectiveFile='${d}/exclude.xml'"
        + " excludedFile='${d}/excluded.txt'/></target>"
        + "<target name='filter'><zipfilter srcZipFile='${d}/pmr.zip' destZipFile='${d}/out.zip'"
        + " filterDirectiveFile='${d}/filter.xml' excludedFile='${d}/excluded.txt'/></target></project>");
    // The map supplies d as the temporary folder's absolute path.
    return new AntTestSupport(build, Collections.singletonMap("d", tmp.getRoot().getAbsolutePath()));
  }

  /**
   * Reads a whole entry and decodes it as UTF-8; an absent name throws, because getEntry gives
   * null.
   */
  static String read(ZipFile zf, String name) throws Exception {
    InputStream is = zf.getInputStream(zf.getEntry(name));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    for (int n; (n = is.read(buf)) > 0;) {
      out.write(buf, 0, n);
    }
    is.close();
    return out.toString("UTF-8");
  }

  @Test
  public void extractorListsFilesNamedByXpathAndPropertyMatches() throws Exception {
    collectionZip();
    // The first directive reads File attributes by XPath from server.xml. The second takes any
    // path ending in .properties and tests property names, one rule ignoring case and one not.
    write("exclude.xml", "<d><fileEntry fileName='config/server.xml' fileType='XML' nameMatchPattern='name'>"
        + "<match matchType='xpath' value='//Log/@File' caseSensitive='false'/></fileEntry>"
        + "<fileEntry fileName='\\.properties$' fileType='Property' nameMatchPattern='regex'>"
        + "<match attributeType='name' matchType='contain' value='TRACE.FILE' caseSensitive='false'/>"
        + "<match attributeType='name' matchType='contain' value='trace.dir' caseSensitive='true'/>"
        + "</fileEntry></d>");
    // Worked through: the XPath gives ${LOG_ROOT}/server1/SystemOut.log, and TRACE.FILE matches
    // trace.file regardless of case, giving ${LOG}/logs/trace.log. The expected order is the order
    // of their entries in the zip.
    ant().run("extract");
    List lines = Files.readAllLines(new File(tmp.getRoot(), "excluded.txt").toPath());
    // "${..}/" and a leading root are trimmed; the case-sensitive rule misses "Trace.Dir".
    assertEquals(java.util.Arrays.asList(new String[] {"server1/SystemOut.log", "logs/trace.log"}), lines);
  }

  @Test
  public void filterMasksMatchesDropsExcludedAndKeepsTheRest() throws Exception {
    collectionZip();
    // The first name is padded with spaces and followed by an empty line; both listed entries are
    // still expected to be left out.
    write("excluded.txt", "  server1/SystemOut.log  \n\nlogs/trace.log\n");
    // In server.xml, Password is masked by the name rule that ignores case, and url by the jdbc:
    // value rule; user matches neither. In app.properties, only names ending in password are
    // masked.
    write("filter.xml", "<d><fileEntry fileName='server.xml' fileType='XML' nameMatchPattern='name'>"
        + "<match attributeType='name' matchType='contain' value='password' caseSensitive='false'/>"
        + "<match attributeType='value' matchType='startWith' value='jdbc:' caseSensitive='true'/>"
        + "</fileEntry><fileEntry fileName='app.properties' fileType='Property' nameMatchPattern='name'>"
        + "<match attributeType='name' matchType='endWith' value='password' caseSensitive='true'/>"
        + "</fileEntry></d>");
    ant().run("filter");

    ZipFile zf = new ZipFile(new File(tmp.getRoot(), "out.zip"));
    List names = new ArrayList();
    for (Enumeration e = zf.entries(); e.hasMoreElements();) {
      names.add(((ZipEntry) e.nextElement()).getName());
    }
    // The blank line of the excluded list excludes nothing; the XML entry does not end the zip.
    assertEquals(java.util.Arrays.asList(new String[] {"config/server.xml", "config/app.properties", "readme.txt"}), names);
    Element ds = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(zf.getInputStream(zf.getEntry("config/server.xml"))).getElementsByTagName("ds").item(0);
    assertEquals("******", ds.getAttribute("Password"));
    assertEquals("******", ds.getAttribute("url"));
    assertEquals("db2admin", ds.getAttribute("user"));
    // The line db.user = admin is expected back as db.user=admin, so the filter writes each
    // property line anew instead of copying it. trace.file stays as it is because no filter rule
    // names it.
    String props = read(zf, "config/app.properties");
    assertTrue(props, props.contains("db.password=******\n"));
    assertTrue(props, props.contains("db.user=admin\n"));
    assertTrue(props, props.contains("db.owner=J\u00fcrgen\n"));
    assertTrue(props, props.contains("trace.file=${LOG}/logs/trace.log\n"));
    // readme.txt matches no directive and is copied byte for byte.
    assertEquals("read me", read(zf, "readme.txt"));
    zf.close();
  }

  /** An entry whose data cannot be read fails the filtering, whether a directive names it or not. */
  @Test
  public void aBrokenEntryIsAFailure() throws Exception {
    File pmr = new File(tmp.getRoot(), "pmr.zip");
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pmr));
    // A single deflated entry. In the second round no directive names it, since the zip holds no
    // b.properties.
    zip.putNextEntry(new ZipEntry("a.properties"));
    zip.write(APP_PROPS.getBytes(StandardCharsets.UTF_8));
    zip.close();
    // the first byte of the deflated data now names a block type that does not exist
    byte[] bytes = Files.readAllBytes(pmr.toPath());
    // A ZIP local file header is 30 bytes, followed by the file name and then an extra field whose
    // length is the little-endian 16-bit value at offsets 28 and 29. Their sum is the offset of
    // the entry's first data byte.
    bytes[30 + "a.properties".length() + (bytes[28] & 0xff) + ((bytes[29] & 0xff) << 8)] = (byte) 0xff;
    Files.write(pmr.toPath(), bytes);
    // The filter target also names excluded.txt; it is empty here, so no entry is dropped.
    write("excluded.txt", "");
    String[] names = {"a.properties", "b.properties"};
    for (int i = 0; i < names.length; i++) {
      write("filter.xml", "<d><fileEntry fileName='" + names[i] + "' fileType='Property' nameMatchPattern='name'>"
          + "<match attributeType='name' matchType='contain' value='password'/></fileEntry></d>");
      // A new instance area each round keeps the first round's log from satisfying the second
      // round's assertion.
      File area = tmp.newFolder();
      System.setProperty("autopd.instance.area", area.getPath());
      ant().run("filter");
      StringBuffer log = new StringBuffer();
      // The failure is looked for only in the log files under the instance area's logs folder;
      // listFiles gives null while that folder does not exist, which the loop guard allows.
      File[] logs = new File(area, "logs").listFiles();
      for (int j = 0; logs != null && j < logs.length; j++) {
        log.append(new String(Files.readAllBytes(logs[j].toPath()), "UTF-8"));
      }
      assertTrue(names[i], log.toString().contains("Exception thrown while removing sensitive"));
    }
  }

  /**
   * Builds a rule through setters instead of from a match element; null stands for no element.
   * caseSensitive is a string, as it is in the XML.
   */
  AttributeMatchObject rule(String attributeType, String matchType, String value, String caseSensitive) {
    AttributeMatchObject amo = new AttributeMatchObject(null);
    amo.setAttributeType(attributeType);
    amo.setMatchType(matchType);
    amo.setValue(value);
    amo.setCaseSensitive(caseSensitive);
    return amo;
  }

  @Test
  public void attributeRulesTestNameOrValueByKind() throws Exception {
    assertTrue(rule("name", "startWith", "db.", "true").match("db.password", "x"));
    // The value here equals the rule's text, yet the name rule fails, because it looks only at the
    // name.
    assertFalse(rule("name", "startWith", "password", "true").match("db.password", "password"));
    assertTrue(rule("name", "endWith", "word", "true").match("db.password", "x"));
    assertTrue(rule("name", "contain", "pass", "true").match("db.password", "x"));
    assertTrue(rule("value", "startWith", "jdbc:", "true").match("url", "jdbc:db2://h"));
    assertTrue(rule("value", "endWith", "/h", "true").match("url", "jdbc:db2://h"));
    assertTrue(rule("value", "contain", "db2", "true").match("url", "jdbc:db2://h"));
    // In the same way, a value rule ignores the name url.
    assertFalse(rule("value", "contain", "url", "true").match("url", "jdbc:db2://h"));
    // equals is not one of the three match kinds, and a rule with an unknown kind matches nothing.
    assertFalse(rule("name", "equals", "url", "true").match("url", "url"));
  }

  @Test
  public void caseSensitivityOfAttributeRules() throws Exception {
    // Case sensitivity applies to names and values alike: with true, DB.PassWord does not contain
    // password.
    assertFalse(rule("name", "contain", "password", "true").match("DB.PassWord", "x"));
    assertTrue(rule("name", "contain", "password", "false").match("DB.PassWord", "x"));
    assertFalse(rule("value", "startWith", "jdbc", "true").match("url", "JDBC:x"));
    assertTrue(rule("value", "startWith", "jdbc", "false").match("url", "JDBC:x"));
    // A case-insensitive rule written with capitals matches as well.
    String xml = "<match attributeType='name' matchType='contain' value='PassWord' caseSensitive='false'/>";
    assertTrue(new AttributeMatchObject(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement())
        .match("db.PASSWORD", "x"));
  }

  /**
   * Wraps a bare fileEntry element. fileType is fixed as XML because only the name matching is
   * under test.
   */
  FileFilterObject entry(String fileName, String nameMatchPattern) throws Exception {
    String xml = "<fileEntry fileName='" + fileName + "' fileType='XML' nameMatchPattern='" + nameMatchPattern + "'/>";
    return new FileFilterObject(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
  }

  @Test
  public void fileNamesMatchByNameOrRegex() throws Exception {
    // A name matches a longer path that ends with it, but compares case-sensitively, as A.XML
    // shows.
    assertTrue(entry("conf/a.xml", "name").match("opt/x/conf/a.xml"));
    assertFalse(entry("conf/a.xml", "name").match("conf/b.xml"));
    assertFalse(entry("a.xml", "name").match("A.XML"));
    // A "name" is taken literally, a "regex" is found anywhere in the path.
    assertFalse(entry("a.*\\.xml", "name").match("app.xml"));
    assertTrue(entry("a.*\\.xml", "regex").match("dir/app.xml"));
    // Anchors are honoured: ^a fails because the path starts with dir/.
    assertFalse(entry("^a.*\\.xml$", "regex").match("dir/app.xml"));
    // An unknown nameMatchPattern such as glob matches nothing, not even the same name.
    assertFalse(entry("a.xml", "glob").match("a.xml"));
  }

  @Test
  public void firstMatchingDirectiveWinsAndNoneGivesNull() throws Exception {
    // a.xml matches both directives, so the result shows which one is taken.
    File f = write("d.xml", "<d><fileEntry fileName='a.xml' fileType='XML' nameMatchPattern='name'/>"
        + "<fileEntry fileName='\\.xml$' fileType='Property' nameMatchPattern='regex'/></d>");
    FileFilterProcessor p = new FileFilterProcessor();
    // The directives must be read from the file before match is called.
    p.parseFileDirectives(f.getAbsolutePath());
    assertEquals("XML", p.match("a.xml").getFileType());
    assertEquals("Property", p.match("b.xml").getFileType());
    // b.txt matches neither directive, so match gives null rather than an empty directive.
    assertNull(p.match("b.txt"));
  }
}
