/*
 * Writes text in the exact layout of another tool's saved output into a temporary folder, then
 * runs a named target of the shared build file products/tasks.xml and checks the properties it
 * sets. The only property passed in is d, the folder's path, which is where every target reads its
 * files. Each test writes only the files its target needs; missingInput writes none. The samples
 * include blank lines, indentation, error lines and files that should be skipped, so the parsers
 * are tested against text they must ignore as well as the values they must pull out.
 */
package com.ibm.autopd.anttasks.sharedelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.autopd.AntTestSupport;

/**
 * Host facts and the parsers of other products' saved output, each run through Ant on texts in the
 * layout of the tool that writes them.
 */
public class ProductOutputTasksTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File write(String name, String text) throws IOException {
    // Callers pass relative names such as "conf/extra/a.conf", so the parent directories are
    // created first.
    File f = new File(tmp.getRoot(), name);
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  /**
   * Each call builds a new project, so no property from one target's run can leak into the next.
   */
  private AntTestSupport run(String target) throws Exception {
    Map props = new HashMap();
    props.put("d", tmp.getRoot().getAbsolutePath());
    // The resource is turned into a File through its URI, so it has to sit in a directory on the
    // classpath, not inside a jar.
    File build = new File(getClass().getResource("/products/tasks.xml").toURI());
    return new AntTestSupport(build, props).run(target);
  }

  private String read(File f) throws IOException {
    return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
  }

  @Test
  public void hostFacts() throws Exception {
    write("ipconfig.txt", "\nWindows IP Configuration\n\n"
        + "   Host Name . . . . . . . . . . . . : srv01\n   Primary Dns Suffix  . . . : example.com\n");
    File ns = write("nslookup.txt", "Server:  localhost\nAddress:  127.0.0.1\n\n"
        + "Name:    srv01.example.com\nAddress:  127.0.0.1\n");
    AntTestSupport ant = run("host");
    assertEquals("srv01", ant.property("host.name"));
    assertEquals("srv01.example.com", ant.property("host.fullname"));
    // Besides setting properties, the host target rewrites the nslookup file so that it holds only
    // the full name.
    assertEquals("srv01.example.com", read(ns));
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File(tmp.getRoot(), "system.xml"));
    assertEquals("System", doc.getDocumentElement().getNodeName());
    NodeList addrs = doc.getElementsByTagName("inetaddress");
    boolean loopback = false;
    for (int i = 0; i < addrs.getLength(); i++) {
      Element a = (Element) addrs.item(i);
      // startsWith lets the attribute carry extra text after the address.
      if (a.getAttribute("ipaddr").startsWith("127.0.0.1")) {
        loopback = true;
        // The loopback address is written without a hostname attribute.
        assertFalse(a.hasAttribute("hostname"));
      }
    }
    assertTrue(loopback);
  }

  @Test
  public void db2DirectoryLevelAndInstances() throws Exception {
    write("dbdir.txt", " System Database Directory\n\n Number of entries in the directory = 3\n\n"
        + "Database 1 entry:\n\n Database alias = SAMPLE\n Database name = SAMPLE\n"
        + " Local database directory = /home/db2inst1\n Comment =\n\n"
        + "Database 2 entry:\n\n Database alias = REMDB\n Database name = PRODDB\n"
        + " Node name = NODE1\n Directory entry type = Remote\n\n"
        + "Database 3 entry:\n\n Database alias = TOOLSDB\n Database name = TOOLSDB\n");
    write("db2level.txt", "DB21085I  Instance \"db2inst1\" uses \"64\" bits and DB2 code release "
        + "\"SQL09074\"\nwith level identifier \"08050107\".\nInformational tokens are "
        + "\"DB2 v9.7.0.4\", \"s110330\", \"IP23243\", and Fix Pack\n\"4\".\n");
    write("db2ilist.txt", "db2inst1\n\n  db2inst2\n");
    AntTestSupport ant = run("db2");
    // Names are listed in reverse entry order and come from "Database name", so REMDB shows up as
    // PRODDB. The per-database keys use the alias, though.
    assertEquals("TOOLSDB:PRODDB:SAMPLE", ant.property("db.names"));
    assertEquals("local", ant.property("db.SAMPLE"));
    // A remote entry maps to its node name. Both local entries map to "local", including TOOLSDB,
    // which has no directory line.
    assertEquals("NODE1", ant.property("db.REMDB"));
    assertEquals("local", ant.property("db.TOOLSDB"));
    assertEquals("DB2 v9.7.0.4", ant.property("db2.version"));
    // The version is the first informational token. The fix pack is the quoted value after "Fix
    // Pack", even though it falls on the next line.
    assertEquals("4", ant.property("db2.fixpack"));
    // The blank line and the leading spaces are dropped, and the instances come out in reverse
    // order.
    assertEquals("db2inst2:db2inst1", ant.property("db2.instances"));
  }

  @Test
  public void mqQueueManagers() throws Exception {
    write("dspmq.txt", "QMNAME(QM1)            STATUS(Running)\n\n"
        + "AMQ7048: The queue manager name is either not valid or not known.\n"
        + "QMNAME(QM.TWO)         STATUS(Ended normally)\n");
    // The error line and blank line are skipped. Names keep their inner dots and are listed in
    // reverse order.
    assertEquals("QM.TWO:QM1", run("mq").property("mq.qmgrs"));
  }

  @Test
  public void ihsConfigAndVersion() throws Exception {
    String d = tmp.getRoot().getAbsolutePath();
    write("conf/httpd.conf", "ServerRoot " + d + "\nInclude conf/extra/*.conf\n"
        + "TypesConfig \"" + d + "/mime/mime.types\"\nAccessFileName .acc\n"
        + "WebSpherePluginConfig /opt/plugin/plugin-cfg.xml\n");
    write("conf/extra/a.conf", "Include \"conf/sub/b.conf\"\n");
    write("conf/extra/c.conf", "Listen 8081\n");
    write("conf/extra/skip.txt", "Listen 8082\n");
    write("conf/sub/b.conf", "WebSpherePluginConfig \"/opt/p2/plugin-cfg.xml\"\n");
    write("htdocs/secure/.acc", "deny from all\n");
    write("version.txt", "IBM HTTP Server 7.0.0.19\nName  IBM HTTP Server\n");
    AntTestSupport ant = run("ihs");
    assertEquals(d + "/conf/extra/a.conf\"1>" + d + "/conf/extra/c.conf\"1>" + d
        + "/conf/sub/b.conf\"2", ant.property("ihs.includes"));
    // The quotes around the TypesConfig path are removed.
    assertEquals(d + "/mime/mime.types", ant.property("ihs.mime"));
    // The AccessFileName value is looked for in the folder tree, and the path of the file found
    // there is returned.
    assertEquals(d + "/htdocs/secure/.acc", ant.property("ihs.access"));
    // The plugin configuration from the nested include is listed first, numbered 1, and the one
    // from httpd.conf second, numbered 2.
    assertEquals("/opt/p2/plugin-cfg.xml\"1>/opt/plugin/plugin-cfg.xml\"2", ant.property("ihs.plugins"));
    assertEquals("7.0.0.19", ant.property("ihs.version"));
    // None of the files written in this test contain these values, so they do not depend on the
    // configuration parsed above.
    assertEquals("/ihs/conf/a.conf", ant.property("inc.file"));
    assertEquals("2", ant.property("inc.level"));
    assertEquals("opt.HTTPServer.conf", ant.property("dot.unix"));
    assertEquals("C..HTTPServer.conf", ant.property("dot.win"));
    assertEquals("C..HTTPServer.conf", ant.property("dot.winslash"));
  }

  @Test
  public void ihsRelativeTypesConfigIsUnderRoot() throws Exception {
    write("conf/httpd.conf", "TypesConfig conf/mime.types\n");
    // With no ServerRoot line at all, a relative TypesConfig path still resolves under the
    // temporary folder.
    assertEquals(tmp.getRoot().getAbsolutePath() + "/conf/mime.types", run("ihs").property("ihs.mime"));
  }

  @Test
  public void tdsVersionAndAdminPort() throws Exception {
    write("monitor.ldif", "version: 1\n\ndn: cn=monitor\ncn: monitor\nversion: 6.3\n");
    write("configuration.ldif", "version: 1\n\ndn: cn=Configuration\nibm-slapdPort: 389\n\n"
        + "dn: cn=Admin, cn=Configuration\ncn: admin\nibm-slapdPort: 3538\n");
    AntTestSupport ant = run("tds");
    // The version comes from the monitor entry's "version: 6.3", not from the "version: 1" header
    // line.
    assertEquals("6.3", ant.property("tds.version"));
    // Port 389 belongs to cn=Configuration itself; only the port inside the cn=Admin entry is
    // taken.
    assertEquals("3538", ant.property("tds.adminport"));
  }

  /**
   * The LDIF header's "version:" is not the server's version, and the admin port is read only
   * inside the admin entry.
   */
  @Test
  public void ldifWithoutTheValuesGivesEmpty() throws Exception {
    write("monitor.ldif", "version: 1\n\ndn: cn=monitor\ncn: monitor\n");
    write("configuration.ldif", "dn: cn=Admin, cn=Configuration\ncn: admin\n\n"
        + "dn: cn=Front End, cn=Configuration\nibm-slapdPort: 1111\n");
    AntTestSupport ant = run("tds");
    // When a value is missing, the property is set to empty text rather than left unset. The port
    // 1111 in another entry is ignored.
    assertEquals("", ant.property("tds.version"));
    assertEquals("", ant.property("tds.adminport"));
  }

  @Test
  public void wpsVersion() throws Exception {
    write("wps.properties", "product=WebSphere Portal\nversion=6.1.0.3\n");
    AntTestSupport ant = run("wps");
    assertEquals("WebSphere Portal", ant.property("wps.product.name"));
    assertEquals("6.1.0.3", ant.property("wps.product.version"));
    // A key missing from the properties file leaves its property unset.
    assertNull(ant.property("wps.product.family"));
  }

  /**
   * Missing saved output: the readers set empty text, an unreadable db2level file sets nothing,
   * and a missing WPS properties file fails the build.
   */
  @Test
  public void missingInput() throws Exception {
    // No file is written, so each target reads from an empty folder.
    AntTestSupport ant = run("host");
    assertEquals("", ant.property("host.name"));
    assertEquals("", ant.property("host.fullname"));
    ant = run("db2");
    assertEquals("", ant.property("db.names"));
    assertNull(ant.property("db.SAMPLE"));
    assertNull(ant.property("db2.version"));
    try {
      run("wps");
      fail("missing wps.properties must fail the build");
    } catch (BuildException expected) {
      // The failure message has to match exactly, not just contain the text.
      assertEquals("Finding WPS version Exception.", expected.getMessage());
    }
  }
}
