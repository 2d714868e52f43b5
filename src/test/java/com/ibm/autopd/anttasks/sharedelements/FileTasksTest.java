/*
 * Runs four file tasks from real build files in a temporary folder and checks the properties they
 * set. AutoPDFileFilter sets include and exclude lists. DirectoryListingTaskShared sets a list of
 * subfolders and a multiple-folder flag. GetLatestFilesTask_v2 sets newest-first file lists and
 * writes an XML report. PerfmonFileNameSharedTask takes a log file name from a logman script.
 * build wraps task calls in target t with all four taskdefs, and file writes content and can set a
 * modification time.
 */
package com.ibm.autopd.anttasks.sharedelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.autopd.AntTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file tasks run in Ant: AutoPDFileFilter, DirectoryListingTaskShared, GetLatestFilesTask_v2
 * with its XML report, and PerfmonFileNameSharedTask with a logman script on PATH.
 */
public class FileTasksTest {

  private static final String P = "com.ibm.autopd.anttasks.sharedelements.";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File file(String name, String text, long time) throws Exception {
    File f = new File(tmp.getRoot(), name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    // A time of 0 or less leaves the modification time as written, that is, now.
    if (time > 0) {
      f.setLastModified(time);
    }
    return f;
  }

  private File build(String body) throws Exception {
    return file("build.xml", "<project default='t'>"
        + "<taskdef name='filefilter' classname='" + P + "AutoPDFileFilter'/>"
        + "<taskdef name='dirlist' classname='" + P + "DirectoryListingTaskShared'/>"
        + "<taskdef name='latest' classname='" + P + "GetLatestFilesTask_v2'/>"
        + "<taskdef name='perfmon' classname='" + P + "PerfmonFileNameSharedTask'/>"
        + "<target name='t'>" + body + "</target></project>", 0);
  }

  private static HashSet set(String list, String delim) {
    // Comparing as sets ignores the order of the list. An empty string gives a set holding one
    // empty entry.
    return new HashSet(Arrays.asList(list.split(delim)));
  }

  @Test
  public void filterAndDirectoryListing() throws Exception {
    file("tree/a.txt", "a", 0);
    file("tree/sub1/deep/b.txt", "b", 0);
    // sub2 is an empty folder, so it appears with nothing under it.
    new File(tmp.getRoot(), "tree/sub2").mkdirs();
    String t = tmp.getRoot() + "/tree";
    AntTestSupport a = new AntTestSupport(build("<filefilter dir='" + t + "' includeOutput='inc'"
        + " excludeOutput='exc'/>"
        + "<dirlist rootdir='" + t + "' name='dirs' delimiter=';' multipledirs='multi'/>"
        + "<dirlist rootdir='" + t + "/sub1' name='one' multipledirs='multi1'/>"
        + "<dirlist rootdir='" + t + "/missing' name='none' multipledirs='multi2'/>"), null).run("t");
    // The include list holds every file and folder under tree as a relative path, nested ones
    // included, joined by commas. With nothing excluded, the exclude property stays unset.
    assertEquals(set("a.txt,sub1,sub1/deep,sub1/deep/b.txt,sub2", ","), set(a.property("inc"), ","));
    assertNull(a.property("exc"));
    // Only the direct subfolders sub1 and sub2 are listed, joined by the given ';'. Having two of
    // them sets multipledirs to true.
    assertEquals(set("sub1;sub2", ";"), set(a.property("dirs"), ";"));
    assertEquals("true", a.property("multi"));
    // sub1 has the single subfolder deep, so its flag is false. A missing root gives an empty
    // string rather than leaving the property unset.
    assertEquals("deep", a.property("one"));
    assertEquals("false", a.property("multi1"));
    assertEquals("", a.property("none"));
  }

  @Test
  public void latestFilesWithReport() throws Exception {
    long now = System.currentTimeMillis();
    // Times 300, 200 and 100 seconds back order the logs as old, mid, new. note.txt is newest but
    // misses the selector. dir.log matches the name but is a folder and never appears.
    file("src/old.log", "1", now - 300000);
    file("src/mid.log", "22", now - 200000);
    file("src/new.log", "333", now - 100000);
    file("src/note.txt", "x", now);
    new File(tmp.getRoot(), "src/dir.log").mkdirs();
    // The file name holds ';', the delimiter used by default in the key lists.
    file("one/semi;colon.log", "4444", 0);
    String s = tmp.getRoot() + "/src";
    AntTestSupport a = new AntTestSupport(build("<latest path='" + s + "' selector='\\.log$'"
        + " key='two' fileNum='2' reportLocation='" + tmp.getRoot() + "/report.xml'/>"
        + "<latest path='" + s + "' selector='\\.log$' key='all' delimiter=','/>"
        + "<latest path='" + s + "/mid.log' selector='mid' key='single'/>"
        + "<latest path='" + s + "' selector='nomatch' key='empty'"
        + " reportLocation='" + tmp.getRoot() + "/empty.xml'/>"
        + "<latest path='" + tmp.getRoot() + "/one' selector='log' key='semi'"
        + " reportLocation='" + tmp.getRoot() + "/semi.xml'/>"), null).run("t");
    // fileNum 2 keeps the two newest logs, newest first, joined by the default ';'.
    assertEquals(s + "/new.log;" + s + "/mid.log", a.property("two"));
    // Without fileNum every match is kept, here joined by the given comma.
    assertEquals(s + "/new.log," + s + "/mid.log," + s + "/old.log", a.property("all"));
    // A path naming a matching file gives that file alone.
    assertEquals(s + "/mid.log", a.property("single"));
    // No match gives an empty property, and no report is written even though reportLocation is
    // set.
    assertEquals("", a.property("empty"));
    assertFalse(new File(tmp.getRoot(), "empty.xml").exists());
    String report = new String(Files.readAllBytes(new File(tmp.getRoot(), "report.xml").toPath()), "UTF-8");
    assertTrue(report, report.contains("dirName=\"" + s + "\""));
    // The report lists each file with its length in bytes, new.log with 3 and mid.log with 2,
    // newest first. old.log, beyond fileNum, is left out.
    int n = report.indexOf("fileLength=\"3\" fileName=\"" + s + "/new.log\"");
    assertTrue(report, n > 0 && n < report.indexOf("fileLength=\"2\" fileName=\"" + s + "/mid.log\""));
    assertFalse(report.contains("old.log"));
    // a name holding the delimiter still gives a report
    assertTrue(new File(tmp.getRoot(), "semi.xml").exists());
  }

  @Test
  public void perfmonFileNameFromLogman() throws Exception {
    // The fake logman prints a collector's details, including the File line, when its second
    // argument is "known". Otherwise it prints a not-found message.
    File logman = file("bin/logman", "#!/bin/sh\n"
        + "if [ \"$2\" = known ]; then\n"
        + "echo 'Name:      known'\necho 'Status:    Running'\n"
        + "echo 'File:      /perf/known_000001.blg'\n"
        + "else echo 'Data Collector Set was not found.'; fi\n", 0);
    logman.setExecutable(true);
    File build = build("<perfmon perfmon='known' logfile='lf' success='ok'/>"
        + "<perfmon perfmon='unknown' logfile='lf2' success='ok2'/>"
        + "<echo>lf=${lf} ok=${ok} lf2=${lf2} ok2=${ok2}</echo>");
    // Runtime.exec finds logman on the PATH of the JVM, so Ant runs in a child with its own PATH
    ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), "org.apache.tools.ant.Main", "-f", build.getPath());
    // Putting the script's folder first on the child's PATH makes this logman the one found.
    pb.environment().put("PATH", logman.getParent() + File.pathSeparator + System.getenv("PATH"));
    // Merging the error stream into the output lets one read drain everything. Reading to the end
    // before waitFor keeps the child from blocking on a full pipe.
    pb.directory(tmp.getRoot()).redirectErrorStream(true);
    Process p = pb.start();
    String out = new String(readAll(p), "UTF-8");
    assertEquals(out, 0, p.waitFor());
    // For "known", the task sets the log file to the path on the File line and success to true.
    // For "unknown", the log file property stays unset, so Ant echoes ${lf2} as written, and
    // success is false.
    assertTrue(out, out.contains("lf=/perf/known_000001.blg ok=true lf2=${lf2} ok2=false"));
  }

  private static byte[] readAll(Process p) throws Exception {
    java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
    byte[] b = new byte[4096];
    // The loop reads until read stops returning a positive count, which happens at end of stream.
    for (int n; (n = p.getInputStream().read(b)) > 0;) {
      bo.write(b, 0, n);
    }
    return bo.toByteArray();
  }
}
