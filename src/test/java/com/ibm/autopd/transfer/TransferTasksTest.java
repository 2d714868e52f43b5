/*
 * Runs the ftp, upload, allowhttps and inventory targets of the transfer.xml resource through
 * AntTestSupport against a new LocalFtpServer for each test. It checks the result properties, the
 * files on the fake server and local files. Properties go in as name and value pairs through ant,
 * which always adds ftp.host with the server's real port. Uploaded files are read back from
 * /home/autopd/upload through remote.
 */
package com.ibm.autopd.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.autopd.AntTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.input.InputHandler;
import org.apache.tools.ant.input.InputRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.filesystem.FileEntry;

/**
 * The transfer and inventory jobs, run in real Ant on transfer.xml against a local FTP server.
 */
public class TransferTasksTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private FakeFtpServer server;
  private File local;

  @Before
  public void setUp() throws Exception {
    // Points the instance area at the temporary folder, so the inventory log is written under it.
    // setUp runs before each test, giving each one a new server and a new notes.txt.
    System.setProperty("autopd.instance.area", tmp.getRoot().getPath());
    server = LocalFtpServer.start(0);
    local = tmp.newFile("notes.txt");
    Files.write(local.toPath(), "a\nb\n".getBytes(StandardCharsets.US_ASCII));
  }

  @After
  public void tearDown() {
    // Stops the server after each test, which frees its port.
    server.stop();
  }

  /**
   * props holds names at even positions and values at odd ones; a later pair overrides ftp.host or
   * an earlier name.
   */
  private AntTestSupport ant(String[] props) {
    Map map = new HashMap();
    map.put("ftp.host", "127.0.0.1:" + server.getServerControlPort());
    for (int i = 0; i < props.length; i += 2) {
      map.put(props[i], props[i + 1]);
    }
    // transfer.xml is a classpath resource, and the path of its URL is used as a file path.
    return new AntTestSupport(new File(getClass().getResource("/transfer/transfer.xml").getPath()),
        map);
  }

  private String ftp(String[] props) {
    return ant(props).run("ftp").property("ftp.result");
  }

  /**
   * Gives null when the file is absent, which the delete and refusal tests check.
   */
  private String remote(String name) throws Exception {
    FileEntry entry = (FileEntry) server.getFileSystem().getEntry("/home/autopd/upload/" + name);
    return entry == null ? null
        : new String(readAll(entry), StandardCharsets.US_ASCII);
  }

  /**
   * Reads byte by byte, so the exact bytes come back, including any CR.
   */
  private static byte[] readAll(FileEntry entry) throws Exception {
    java.io.InputStream in = entry.createInputStream();
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    for (int c; (c = in.read()) != -1;) {
      out.write(c);
    }
    return out.toByteArray();
  }

  @Test
  public void ftpTaskPutsGetsListsAndDeletesInBinaryAndAscii() throws Exception {
    String path = local.getPath();
    // Binary is the default: the bytes arrive as they were sent.
    assertEquals("0", ftp(new String[] {"local", path, "remote", "bin.txt"}));
    assertEquals("a\nb\n", remote("bin.txt"));
    assertEquals("0", ftp(new String[] {"local", path, "remote", "asc.txt", "binary", "no"}));
    // With binary set to no the transfer is ASCII, and each line ending arrives as CR LF.
    assertEquals("a\r\nb\r\n", remote("asc.txt"));

    File got = new File(tmp.getRoot(), "got.txt");
    // The action is given in capitals here and in lower case in the refusal test; both forms are
    // accepted.
    assertEquals("0", ftp(new String[] {"action", "GET", "local", got.getPath(),
        "remote", "readme.txt"}));
    assertEquals("line1\nline2\n", new String(Files.readAllBytes(got.toPath()), "US-ASCII"));

    AntTestSupport list = ant(new String[] {"action", "list"}).run("ftp");
    assertEquals("0", list.property("ftp.result"));
    // The listing goes to the build log, where the server's readme.txt must appear.
    assertTrue(list.getLog(), list.getLog().contains("readme.txt"));

    assertEquals("0", ftp(new String[] {"action", "delete", "remote", "bin.txt"}));
    assertEquals(null, remote("bin.txt"));
  }

  @Test
  public void ftpTaskRefusalsGiveResultOne() throws Exception {
    // A failed login, a missing folder and a missing remote file each set ftp.result to 1.
    assertEquals("1", ftp(new String[] {"action", "list", "ftp.password", "wrong"}));
    assertEquals("1", ftp(new String[] {"action", "list", "ftp.dir", "missing"}));
    File got = new File(tmp.getRoot(), "got.txt");
    assertEquals("1", ftp(new String[] {"action", "get", "local", got.getPath(),
        "remote", "missing.txt"}));
    // A failed get leaves no local file behind.
    assertFalse(got.exists());
  }

  @Test
  public void uploadTaskSendsTheCollectionZip() throws Exception {
    AntTestSupport ant = ant(new String[] {"pmrfilename", local.getPath(),
        "remote", "PMR1.zip"}).run("upload");
    assertEquals("0", ant.property("upload.result"));
    assertEquals("a\nb\n", remote("PMR1.zip"));
  }

  @Test
  public void uploadTaskRefusalsGiveResultOne() throws Exception {
    // Neither a folder that does not exist nor a wrong password lets PMR1.zip reach the server.
    assertEquals("1", ant(new String[] {"pmrfilename", local.getPath(),
        "remote", "nodir/PMR1.zip"}).run("upload").property("upload.result"));
    assertEquals("1", ant(new String[] {"pmrfilename", local.getPath(),
        "remote", "PMR1.zip", "ftp.password", "wrong"}).run("upload").property("upload.result"));
    assertEquals(null, remote("PMR1.zip"));
  }

  /**
   * Runs the allowhttps target answering through an input handler; returns the property and how
   * often the user was asked.
   */
  private String[] allowHttps(String[] answers) {
    AntTestSupport ant = ant(new String[] {"pmrfilename", "PMR1.zip"});
    final Iterator it = Arrays.asList(answers).iterator();
    // A one-element array, because the anonymous handler cannot assign to a local variable.
    final int[] asked = {0};
    ant.project.setInputHandler(new InputHandler() {
      // Keeps answering from the list until the request accepts the input, counting each answer;
      // more invalid answers than the list holds end in NoSuchElementException.
      public void handleInput(InputRequest request) {
        do {
          asked[0]++;
          request.setInput((String) it.next());
        } while (!request.isInputValid());
      }
    });
    return new String[] {ant.run("allowhttps").property("allow.https.transfer"), "" + asked[0]};
  }

  @Test
  public void allowSecureTransferFollowsTheUsersAnswer() {
    assertArrayEquals(new String[] {"true", "1"}, allowHttps(new String[] {"yes"}));
    // maybe is refused, so the user is asked twice; " No " is accepted despite its spaces and
    // capital letter, and gives false.
    assertArrayEquals(new String[] {"false", "2"}, allowHttps(new String[] {"maybe", " No "}));
  }

  @Test
  public void inventoryTaskWritesTheInventoryAndItsLog() throws Exception {
    // The out folder does not exist yet, so the inventory must create it before the file can be
    // read.
    File out = new File(tmp.getRoot(), "out/inventory.xml");
    ant(new String[] {"autopdrootdir", tmp.getRoot().getPath(),
        "inventory.file", out.getPath()}).run("inventory");
    String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
    assertTrue(xml, xml.contains("<Resource type=\"OperatingSystem\" name=\""
        + System.getProperty("os.name") + "\">"));
    // configDirectory is expected to be cisa/data under autopdrootdir.
    assertTrue(xml, xml.contains("configDirectory=\""
        + new File(tmp.getRoot(), "cisa/data").getPath() + "\""));
    // cisa.log lies in the logs folder of the instance area, which is the temporary root set in
    // setUp.
    assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "logs/cisa.log").toPath()),
        "UTF-8").contains("Collected"));
  }

  @Test
  public void inventoryFailureFailsTheBuildOnlyWhenAsked() throws Exception {
    // A plain file given as the root directory makes the inventory fail.
    File root = tmp.newFile("notadir");
    File out = new File(tmp.getRoot(), "inventory.xml");
    String[] props = {"autopdrootdir", root.getPath(), "inventory.file", out.getPath(),
        "stop", "false"};
    // With stop set to false, the failure produces no inventory file and no exception.
    ant(props).run("inventory");
    assertFalse(out.exists());
    // props[5] is the value of stop.
    props[5] = "true";
    try {
      ant(props).run("inventory");
      fail("the build should fail");
    } catch (BuildException e) {
      // The failure's message is expected to be exactly nonroot.
      assertEquals("nonroot", e.getMessage());
    }
  }
}
