/*
 * Builds a small zip of empty entries, runs CreateArchiveIndex through Ant with the INSTRUCTIONS
 * file, and reads the index XML back with DOM. A second test calls FileInfoExtractorProcessor
 * directly. The instructions cover name and regex matching, an empty category, a category repeated
 * in other case, and a list with no category, so the shape of the index shows how each case is
 * kept.
 */
package com.ibm.autopd.index.sharedelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.autopd.AntTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The CreateArchiveIndex job run in Ant, and the instructions' matching rules and categories.
 */
public class ArchiveIndexTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The description of the first file uses non-ASCII characters, which is why instructions writes
   * the file in UTF-8. Tags are given on the first file, empty on the second, and absent
   * elsewhere.
   */
  static final String INSTRUCTIONS = "<archiveIndexInstructions>"
      + "<fileList category='Logs'>"
      + "<file fileName='SystemOut.log' nameMatchPattern='name' fileDescription='Journal d\u2019ex\u00e9cution' fileTags='log,was'/>"
      + "<file fileName='trace.*\\.log$' nameMatchPattern='regex' fileDescription='Trace' fileTags=''/>"
      + "</fileList>"
      + "<fileList category='Config'><file fileName='.xml' nameMatchPattern='name'/></fileList>"
      + "<fileList category='Dumps'/>"
      + "<fileList category='LOGS'/>"
      + "<fileList><file fileName='readme' nameMatchPattern='name' fileDescription='Read me'/></fileList>"
      + "</archiveIndexInstructions>";

  File instructions() throws Exception {
    File f = new File(tmp.getRoot(), "instructions.xml");
    Files.write(f.toPath(), INSTRUCTIONS.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /**
   * Flattens a fileList to "category:" followed by name|description|tags|hasTags for each file, so
   * a missing attribute and an empty one can be told apart.
   */
  static String describe(Element fileList) {
    StringBuffer sb = new StringBuffer(fileList.getAttribute("category") + ":");
    NodeList files = fileList.getElementsByTagName("file");
    for (int i = 0; i < files.getLength(); i++) {
      Element f = (Element) files.item(i);
      sb.append(" " + f.getAttribute("fileName") + "|" + f.getAttribute("fileDescription") + "|"
          + f.getAttribute("fileTags") + "|" + f.hasAttribute("fileTags"));
    }
    return sb.toString();
  }

  @Test
  public void indexListsEachEntryUnderItsCategories() throws Exception {
    File zipFile = new File(tmp.getRoot(), "pmr.zip");
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
    // config/ is a folder entry and notes.txt matches no directive. The other names match the
    // instructions: SystemOut.log and .xml by name, the trace log by regex, readme.txt by readme.
    String[] names = {"config/", "config/server.xml", "logs/server1/SystemOut.log", "logs/trace1.log",
        "notes.txt", "readme.txt"};
    for (int i = 0; i < names.length; i++) {
      zip.putNextEntry(new ZipEntry(names[i]));
      zip.closeEntry();
    }
    zip.close();
    instructions();
    File build = new File(tmp.getRoot(), "build.xml");
    Files.write(build.toPath(), ("<project><taskdef name='archiveindex'"
        + " classname='com.ibm.autopd.anttasks.sharedelements.CreateArchiveIndex'/>"
        + "<target name='index'><archiveindex srcZipFile='${d}/pmr.zip' archiveIndexInstructionsFile="
        + "'${d}/instructions.xml' archiveIndexFilename='${d}/index.xml'/></target></project>").getBytes("UTF-8"));
    // The d property carries the temporary folder's absolute path into the paths of the build.
    new AntTestSupport(build, Collections.singletonMap("d", tmp.getRoot().getAbsolutePath())).run("index");

    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File(tmp.getRoot(), "index.xml")).getDocumentElement();
    assertEquals("archiveIndex", root.getTagName());
    NodeList lists = root.getElementsByTagName("fileList");
    // Every fileList of the instructions appears in the index, even the empty Dumps list and the
    // nameless one: five lists, in instruction order.
    assertEquals(5, lists.getLength());
    // The index keeps each entry's full path. The empty fileTags of the trace entry is not
    // written, so hasAttribute gives false.
    String logs = "logs/server1/SystemOut.log|Journal d\u2019ex\u00e9cution|log,was|true logs/trace1.log|Trace||false";
    assertEquals("Logs: " + logs, describe((Element) lists.item(0)));
    assertEquals("Config: config/server.xml|||false", describe((Element) lists.item(1)));
    assertEquals("Dumps:", describe((Element) lists.item(2)));
    // LOGS is empty in the instructions yet lists the same entries as Logs, so lists whose
    // categories differ only in case share their files.
    assertEquals("LOGS: " + logs, describe((Element) lists.item(3)));
    // The list without a category still gets its file, and no category attribute is written for
    // it.
    assertEquals(": readme.txt|Read me||false", describe((Element) lists.item(4)));
    assertEquals(false, ((Element) lists.item(4)).hasAttribute("category"));
  }

  @Test
  public void firstDirectiveInFileOrderDecidesTheCategory() throws Exception {
    FileInfoExtractorProcessor p = new FileInfoExtractorProcessor();
    p.parseFileDirectives(instructions().getAbsolutePath());
    // "trace.xml.log" matches the Logs regex before the Config name.
    assertEquals("Logs", p.match("trace.xml.log").getCategory());
    // a.xml fails the Logs regex and matches the Config name .xml. notes.txt matches nothing, so
    // match returns null.
    assertEquals("Config", p.match("a.xml").getCategory());
    assertNull(p.match("notes.txt"));
  }
}
