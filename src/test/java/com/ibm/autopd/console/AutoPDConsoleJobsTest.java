package com.ibm.autopd.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console's jobs, each started as a user starts it: a new JVM running AutoPDConsole's main in
 * a copy of the collector folder, answering on standard input.
 */
public class AutoPDConsoleJobsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File dir;

  @Before
  public void copyCollector() throws Exception {
    dir = tmp.newFolder("collector");
    File collector = new File("collector");
    for (String name : new String[] {"autopdmenu.xml", "autopd_general.xml"}) {
      Files.copy(new File(collector, name).toPath(), new File(dir, name).toPath());
    }
  }

  /** Runs the console with the given JVM options (before "--") and arguments; returns stdout. */
  private String console(String input, String... options) throws Exception {
    List<String> cmd = new ArrayList<String>();
    cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
    cmd.add("-cp");
    cmd.add(System.getProperty("java.class.path"));
    List<String> opts = Arrays.asList(options);
    int split = opts.indexOf("--");
    cmd.addAll(split < 0 ? opts : opts.subList(0, split));
    cmd.add(AutoPDConsole.class.getName());
    if (split >= 0) {
      cmd.addAll(opts.subList(split + 1, opts.size()));
    }
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    OutputStream in = p.getOutputStream();
    in.write(input.getBytes("UTF-8"));
    in.close();
    byte[] out = readAll(p.getInputStream());
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    return new String(out, "UTF-8").replaceAll("(\u0008 )+", "");
  }

  private String entry(File zip, String name) throws Exception {
    ZipFile z = new ZipFile(zip);
    try {
      return new String(readAll(z.getInputStream(z.getEntry(name))), "UTF-8");
    } finally {
      z.close();
    }
  }

  private static byte[] readAll(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0;) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private String logs(String prefix) throws Exception {
    StringBuilder text = new StringBuilder();
    File[] files = new File(dir, "logs").listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      if (files[i].getName().startsWith(prefix)) {
        text.append(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
      }
    }
    return text.toString();
  }

  @Test
  public void interactiveCollectionWritesTheZipAndTheLogs() throws Exception {
    File blocker = tmp.newFile("blocker");
    String zip = new File(tmp.getRoot(), "out/pmr").getPath();
    String out = console(blocker.getPath() + "/x\nyes\n" + zip + "\nyes\n9\n1\n"
        + "Return to previous menu\n1\nGeneral collection\nmy problem\n1\nNo\n");
    assertFalse(out, out.contains("The collection option is not valid. Try again."));
    assertTrue(out, out.contains("The data collection zip file name is not valid. Enter it again."));
    assertTrue(out, out.contains("The collection option number is not valid."));
    assertTrue(out, out.contains("2: Return to previous menu"));
    assertTrue(out, out.contains("The collection was written to " + zip + ".zip."));
    assertTrue(out, out.trim().endsWith("The AutoPD tool has completed."));
    File pmr = new File(zip + ".zip");
    assertEquals("my problem", entry(pmr, "problem.txt"));
    assertTrue(entry(pmr, "system.xml").contains("ipaddr"));
    assertTrue(logs("autopdinstance").contains("BUILD SUCCESSFUL"));
    assertTrue(logs("autopdechoinstance").contains("Collecting the network description"));
  }

  @Test
  public void silentScriptRunsTheCollectionAndEndsOnAWrongAnswer() throws Exception {
    File zip = new File(tmp.getRoot(), "silent.zip");
    File script = tmp.newFile("answers.txt");
    Files.write(script.toPath(), (zip.getPath()
        + "\nyes\n1\nReturn to previous menu\n1\n1\nscripted\n1\nNo\n").getBytes());
    console("", "--", script.getPath());
    assertEquals("scripted", entry(zip, "problem.txt"));

    Files.write(script.toPath(), (zip.getPath() + "\nyes\nNo such option\n").getBytes());
    String out = console("", "--", script.getPath());
    assertFalse(out.contains("The AutoPD tool has completed."));
    assertTrue(logs("autopdsetup").contains("The collection option is not valid: No such option"));

    File blocker = tmp.newFile("blocker");
    Files.write(script.toPath(), (blocker.getPath() + "/x\n1\nscripted\nNo\n").getBytes());
    out = console("", "--", script.getPath());
    assertFalse(out, out.contains("NullPointerException"));
    assertTrue(logs("autopdsetup")
        .contains("The collection zip file name in the silent script is not valid."));
  }

  @Test
  public void recordedAnswersReplayTheSameCollection() throws Exception {
    File zip = new File(tmp.getRoot(), "rec.zip");
    File responses = new File(tmp.getRoot(), "responses.txt");
    console(zip.getPath() + "\nyes\n1\n1\nrecorded\n\nNo\n", "--", "-record", responses.getPath());
    assertEquals("recorded", entry(zip, "problem.txt"));
    assertTrue(zip.delete());
    console("", "--", responses.getPath());
    assertEquals("recorded", entry(zip, "problem.txt"));
    // a response file that cannot be made leaves the run unrecorded
    assertTrue(zip.delete());
    console(zip.getPath() + "\nyes\n1\n1\nunrecorded\n\nNo\n", "--", "-record",
        new File(tmp.getRoot(), "missing/responses.txt").getPath());
    assertEquals("unrecorded", entry(zip, "problem.txt"));

    String usage = console("", "--", "one", "two");
    assertTrue(usage, usage.contains("Usage: AutoPDConsole [scriptfile] | [-record responsefile]"));
  }

  @Test
  public void cancelRecoverAndQuitWriteTheRecoveryZip() throws Exception {
    String zip = new File(tmp.getRoot(), "can.zip").getPath();
    String out = console(zip + "\nyes\n1\n1\n\n2\n1\nyes\n" + zip + "\nyes\nquit\n");
    assertTrue(out, out.contains("What was collected was written to"));
    assertTrue(entry(new File(tmp.getRoot(), "recovery_can.zip"), "system.xml").contains("ipaddr"));
    assertTrue(out.trim().endsWith("The AutoPD tool has completed."));

    String other = new File(tmp.getRoot(), "rec2.zip").getPath();
    out = console(other + "\nyes\nRecover\n1\n1\nNo\n");
    assertTrue(out, out.contains("Recovery option = General collection"));
    assertTrue(new File(tmp.getRoot(), "recovery_rec2.zip").exists());
  }

  @Test
  public void secureTransferIsAskedThroughTheConsole() throws Exception {
    Files.write(new File(dir, "autopdmenu.xml").toPath(), ("<autopdmenu><menuentry key='h' "
        + "prompt='Transfer' antfile='h.xml'/></autopdmenu>").getBytes());
    Files.write(new File(dir, "h.xml").toPath(), ("<project><taskdef name='allow' classname='"
        + "com.ibm.autopd.anttasks.sharedelements.AllowSecureFileTransfer'/><target name="
        + "'autopdmain'><allow/><echo message='allowed=${allow.https.transfer}'/></target>"
        + "</project>").getBytes());
    String zip = new File(tmp.getRoot(), "h.zip").getPath();
    String out = console(zip + "\nyes\n1\nmaybe\nyes\nyes\n" + zip + "\nyes\n1\nNo\nNo\n");
    assertTrue(out, out.contains("May the collection file " + zip + " be sent"));
    assertTrue(out, out.indexOf("allowed=true") < out.indexOf("allowed=false"));
  }

  @Test
  public void systemPropertiesOfMain() throws Exception {
    File area = tmp.newFolder("area");
    String out = console("1\n1\n\n1\nNo\n", "-DautopdOmitConsoleQuestions=TRUE",
        "-Dcollectionzipprompt=NO_COLLECTIONZIPPROMPT", "-Dlogmode=DEBUG_MODE",
        "-Dautopd.instance.area=" + area.getPath());
    assertFalse(out.contains("zip file"));
    assertEquals("No description", entry(new File(dir, "autopd_collection.zip"), "problem.txt"));
    assertTrue(new File(area, "tmp/general/system.xml").exists());
    File[] logs = new File(area, "logs").listFiles();
    String instance = "";
    for (int i = 0; i < logs.length; i++) {
      if (logs[i].getName().startsWith("autopdinstance")) {
        instance = new String(Files.readAllBytes(logs[i].toPath()), "UTF-8");
      }
    }
    assertTrue("debug messages are logged", instance.contains("Setting project property"));

    // "Y" answers yes only in English: a German locale refuses it unless the portable-collector
    // properties force English.
    String zip = new File(tmp.getRoot(), "de.zip").getPath();
    out = console(zip + "\nY\nquit\n", "-Duser.language=de", "-Duser.country=DE");
    assertTrue(out.contains("not valid"));
    OutputStream pta = new FileOutputStream(new File(dir, "portable-collector-properties.xml"));
    pta.write("<pta><nlsinfo lang=\"fr\" country=\"FR\"/></pta>".getBytes());
    pta.close();
    out = console(zip + "\nY\nquit\n", "-Duser.language=de", "-Duser.country=DE");
    assertFalse(out.contains("not valid"));
  }
}
