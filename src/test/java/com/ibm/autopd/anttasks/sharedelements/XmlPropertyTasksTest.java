package com.ibm.autopd.anttasks.sharedelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.autopd.AntTestSupport;
import com.ibm.autopd.utils.sharedelements.DocumentModifier_V2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The four XML property tasks with their nested xml_attribute, run in Ant on a file of several
 * elements, and the path rules of DocumentModifier_V2 they rest on.
 */
public class XmlPropertyTasksTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File data;

  @Before
  public void writeData() throws Exception {
    data = tmp.newFile("data.xml");
    write(data, "<profiles>\n"
        + " <profile name='AppSrv01' isDefault='false' path='/p1'>first<x/>second</profile>\n"
        + " <profile name='AppSrv02' isDefault='true' path='/p2'>default text</profile>\n"
        + " <profile name='Dmgr01' isDefault='false' path='/p3'/>\n"
        + "</profiles>\n");
  }

  private static void write(File f, String s) throws Exception {
    Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
  }

  private AntTestSupport ant(String body) throws Exception {
    return ant(body, null);
  }

  private AntTestSupport ant(String body, java.util.Map props) throws Exception {
    File build = new File(tmp.getRoot(), "build.xml");
    String p = "com.ibm.autopd.anttasks.sharedelements.";
    write(build, "<project default='t'>"
        + "<taskdef name='readxml' classname='" + p + "AutoPDReadXMLPropertyTask'/>"
        + "<taskdef name='readmulti' classname='" + p + "AutoPDReadMultipleXMLPropertiesTask'/>"
        + "<taskdef name='modxml' classname='" + p + "AutoPDModifyXMLPropertyTask'/>"
        + "<taskdef name='addxml' classname='" + p + "AutoPDAddXMLElementTask'/>"
        + "<target name='t'>" + body + "</target></project>");
    return new AntTestSupport(build, props).run("t");
  }

  @Test
  public void readModifyAndAddThroughAnt() throws Exception {
    String f = data.getAbsolutePath();
    AntTestSupport a = ant("<readxml filename='" + f + "' path='profiles.profile(isDefault=true)'>"
        + "<xml_attribute name='name' result='def.name'/>"
        + "<xml_attribute name='ELEMENT**TEXT' result='def.text'/></readxml>"
        + "<readmulti filename='" + f + "' path='profiles.profile(isDefault=false)'"
        + " return_delimiter=';' return_list='list'>"
        + "<xml_attribute name='name' result='names'/><xml_attribute name='path'/></readmulti>"
        + "<modxml filename='" + f + "' path='profiles.profile(name=Dmgr01)' delimiter='.'>"
        + "<xml_attribute name='isDefault' value='true'/>"
        + "<xml_attribute name='ELEMENT**TEXT' value='dmgr text'/></modxml>"
        + "<addxml filename='" + f + "' path='profiles' elementname='profile' delimiter='.'>"
        + "<xml_attribute name='name' value='Custom01'/></addxml>"
        + "<readxml filename='" + f + "' path='profiles.profile(name=Dmgr01)'>"
        + "<xml_attribute name='isDefault' result='dmgr.def'/>"
        + "<xml_attribute name='ELEMENT**TEXT' result='dmgr.text'/></readxml>"
        + "<readxml filename='" + f + "' path='profiles.profile(name=Custom01)'>"
        + "<xml_attribute name='name' result='added'/></readxml>");
    assertEquals("AppSrv02", a.property("def.name"));
    assertEquals("default text", a.property("def.text"));
    assertEquals("AppSrv01;Dmgr01", a.property("names"));
    assertEquals("(name=AppSrv01#path=/p1);(name=Dmgr01#path=/p3)", a.property("list"));
    assertEquals("true", a.property("dmgr.def"));
    assertEquals("dmgr text", a.property("dmgr.text"));
    assertEquals("Custom01", a.property("added"));
    // each write keeps the previous file as .prev: it has the new element but not its attribute
    String prev = new String(Files.readAllBytes(new File(f + ".prev").toPath()), "UTF-8");
    assertTrue(prev.contains("dmgr text"));
    assertFalse(prev.contains("Custom01"));
  }

  /**
   * The file is written as UTF-8, and a document that cannot be written leaves the file as it was.
   */
  @Test
  public void writtenFileKeepsItsTextOrIsRestored() throws Exception {
    String f = data.getAbsolutePath();
    AntTestSupport a = ant("<modxml filename='" + f + "' path='profiles.profile(name=Dmgr01)' delimiter='.'>"
        + "<xml_attribute name='path' value='/Z\u00fcrich'/></modxml>"
        + "<readxml filename='" + f + "' path='profiles.profile(name=Dmgr01)'>"
        + "<xml_attribute name='path' result='p'/></readxml>");
    assertEquals("/Z\u00fcrich", a.property("p"));
    String before = new String(Files.readAllBytes(data.toPath()), "UTF-8");
    ant("<modxml filename='" + f + "' path='profiles.profile(name=Dmgr01)' delimiter='.'>"
        + "<xml_attribute name='path' value='${bad}'/></modxml>", java.util.Collections.singletonMap("bad", "a\u0001b"));
    assertEquals(before, new String(Files.readAllBytes(data.toPath()), "UTF-8"));
  }

  @Test
  public void pathMatchingNothingSetsNothing() throws Exception {
    String f = data.getAbsolutePath();
    AntTestSupport a = ant("<readxml filename='" + f + "' path='profiles.profile(name=None)'>"
        + "<xml_attribute name='name' result='r1'/></readxml>"
        + "<readxml filename='" + f + "' path='other.profile'>"
        + "<xml_attribute name='name' result='r2'/></readxml>"
        + "<addxml filename='" + f + "' path='profiles.nothing' elementname='extra' delimiter='.'>"
        + "<xml_attribute name='name' value='x'/></addxml>"
        + "<modxml filename='" + f + "' path='profiles.profile(name=None)' delimiter='.'>"
        + "<xml_attribute name='path' value='/changed'/></modxml>");
    assertNull(a.property("r1"));
    assertNull(a.property("r2"));
    String xml = new String(Files.readAllBytes(data.toPath()), "UTF-8");
    assertFalse(xml.contains("extra"));
    assertFalse(xml.contains("/changed"));
  }

  @Test
  public void pathFilters() {
    DocumentModifier_V2 dm = new DocumentModifier_V2(data.getAbsolutePath());
    // names and values ignore case; every '#' requirement must hold
    assertEquals(1, dm.findNodes("PROFILES.Profile(isDefault=TRUE#path=/p2)", true).size());
    assertEquals(0, dm.findNodes("profiles.profile(isDefault=true#path=/p1)", true).size());
    assertEquals(2, dm.findNodes("profiles.profile(isDefault=false)", true).size());
    // without keepRoot the root name is put in front
    assertEquals(3, dm.findNodes("profile", false).size());
    // the first match wins; ELEMENT**TEXT[n] picks the n-th text child
    assertEquals("AppSrv01", dm.getAttributeValue("profiles.profile", "name"));
    java.util.Vector attrs = new java.util.Vector();
    attrs.add("ELEMENT**TEXT[1]");
    assertEquals("second", dm.getMultipleAttributes("profiles.profile(name=AppSrv01)", attrs, ";", true));
    dm.setPropertyDelimiter("/");
    assertEquals("/p3", dm.getAttributeValue("profiles/profile(name=Dmgr01)", "path"));
  }
}
