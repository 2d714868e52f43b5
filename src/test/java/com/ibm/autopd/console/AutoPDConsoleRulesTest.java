/*
 * Checks the console's rules in-process rather than in a new JVM. Each AutoPDConsole reads its
 * answers from a byte stream and uses a small menu written to a temporary file. Menu choice,
 * zip-name checks and recovery run against that console. AntProjectInvocation.needToRecover and
 * the FileDeleteHelper pruning calls are driven directly. The menu has Top entry at the top level
 * and Sub holding Deeper holding Deep entry, so navigation by number, by title, by prompt and by
 * return text can all be traced.
 */
package com.ibm.autopd.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.autopd.common.AntProjectInvocation;
import com.ibm.autopd.common.AutoPDException;
import com.ibm.autopd.common.AutoPDMenu;
import com.ibm.autopd.common.MenuEntry;
import com.ibm.autopd.utils.FileDeleteHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the console's jobs rest on: menu navigation, zip-name validation, the recovery
 * decision and log pruning.
 */
public class AutoPDConsoleRulesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Every answer is one line of the given text. The menu is put into autoPDMenu after
   * construction, so each test sees the same nesting. Only the silent flag varies between tests;
   * the other constructor flags stay fixed.
   */
  private AutoPDConsole console(String answers, boolean silent) throws Exception {
    File menu = tmp.newFile();
    FileWriter w = new FileWriter(menu);
    w.write("<autopdmenu><menuentry key='top' prompt='Top entry' antfile='a.xml'/>"
        + "<menu title='Sub'><menu title='Deeper'><menuentry key='deep' prompt='Deep entry' "
        + "antfile='b.xml'/></menu></menu></autopdmenu>");
    w.close();
    // Silent decides whether a wrong answer is refused and asked again, or ends the run with
    // AutoPDException, as menuNavigation shows.
    AutoPDConsole console = new AutoPDConsole(silent, new ByteArrayInputStream(answers.getBytes()),
        false, false, false, true);
    console.autoPDMenu = new AutoPDMenu(menu);
    return console;
  }

  @Test
  public void menuNavigation() throws Exception {
    // Into "Sub" by number, back by the return entry, into "Sub" by title, "Deeper" by number,
    // up by the typed return text, then the entry by number.
    AutoPDConsole c = console("2\n2\nsub\n1\nReturn to previous menu\n1\n1\n", false);
    // After the typed return text the console is back in Sub. It then takes 1 to enter Deeper
    // again and another 1 to pick Deep entry, which is why the seven answers end at the deep key.
    MenuEntry entry = (MenuEntry) c.getCollectionOption();
    assertEquals("deep", entry.getKey());
    // By its prompt at the top level; "Recover" and "Quit" come back as typed.
    assertEquals("top", ((MenuEntry) console("TOP ENTRY\n", false).getCollectionOption()).getKey());
    // Recover and quit are not menu entries, so getCollectionOption returns them as strings rather
    // than a MenuEntry. The padded " quit " comes back trimmed.
    assertEquals("Recover", console("Recover\n", false).getCollectionOption());
    assertEquals("quit", console(" quit \n", false).getCollectionOption());
    // Out of range and unknown text are refused and the menu is shown again.
    assertEquals("top", ((MenuEntry) console("0\n3\nnothing\n1\n", false).getCollectionOption()).getKey());
    // 99999999999 does not fit an int, yet it must still end in AutoPDException and not in some
    // other exception. fail throws an AssertionError, which the catch below does not swallow.
    for (String wrong : new String[] {"3\n", "nothing\n", "99999999999\n"}) {
      try {
        console(wrong, true).getCollectionOption();
        fail("silent mode must end on " + wrong);
      } catch (AutoPDException expected) {
      }
    }
  }

  @Test
  public void zipNameValidation() throws Exception {
    File blocker = tmp.newFile("blocker");
    // A path under a regular file cannot be created, so the name is refused even after a yes.
    assertFalse(console("yes\n", false).isValidCollectionZipName(blocker + "/x.zip", true));
    File newZip = new File(tmp.getRoot(), "made/new.zip");
    // For a zip that does not exist yet, the answer decides: no refuses the name and yes accepts
    // it.
    assertFalse(console("no\n", false).isValidCollectionZipName(newZip.getPath(), true));
    assertTrue(console("yes\n", false).isValidCollectionZipName(newZip.getPath(), true));
    assertFalse("the check leaves no file behind", newZip.exists());
    File existing = tmp.newFile("old.zip");
    // An existing zip is accepted only once overwriting is confirmed, and Y counts as yes. With
    // the second argument false, nothing is asked and the name is accepted with an empty answer
    // stream.
    assertFalse(console("no\n", false).isValidCollectionZipName(existing.getPath(), true));
    assertTrue(console("Y\n", false).isValidCollectionZipName(existing.getPath(), true));
    assertTrue(console("", false).isValidCollectionZipName(existing.getPath(), false));
  }

  @Test
  public void recoveryRunsOnlyWhenAskedAndOnce() throws Exception {
    // The autopdmainrecovery target appends one character to out each time it runs, so the length
    // of out counts the recovery runs.
    File build = tmp.newFile("build.xml");
    FileWriter w = new FileWriter(build);
    w.write("<project><target name='autopdmainrecovery'><echo file='${out}' append='true' "
        + "message='r'/></target></project>");
    w.close();
    File out = new File(tmp.getRoot(), "out.txt");
    Project p = new Project();
    p.init();
    p.setProperty("out", out.getPath());
    ProjectHelper.configureProject(p, build);
    AntProjectInvocation invocation = new AntProjectInvocation();
    AutoPDConsole c = console("", false);

    // Without autopdNeedRecovery no recovery is needed, so recover runs nothing and out is never
    // made.
    assertFalse(invocation.needToRecover(p));
    c.recover(p);
    assertFalse(out.exists());
    p.setProperty("autopdNeedRecovery", "TRUE");
    assertTrue(invocation.needToRecover(p));
    // Two recover calls after the flag is set leave one character. The first run clears the need,
    // as the last assertion shows, so the second call does nothing.
    c.recover(p);
    c.recover(p);
    assertEquals(1, out.length());
    assertFalse(invocation.needToRecover(p));
  }

  @Test
  public void logPruningKeepsTheNewest() throws Exception {
    File logs = tmp.newFolder("logs");
    for (int i = 0; i < 5; i++) {
      File f = new File(logs, "autopdinstance" + i + ".log");
      f.createNewFile();
      // Modification times grow with i, so autopdinstance4 is the newest and autopdinstance0 the
      // oldest.
      f.setLastModified(1000000L * (i + 1));
    }
    new File(logs, "other.log").createNewFile();
    // The regex matches the five instance logs but not other.log.
    Vector matches = FileDeleteHelper.getFileList("autopdinstance.*", logs.getPath());
    assertEquals(5, matches.size());
    // Keeping 2 of the 5 matches deletes the three oldest. That leaves autopdinstance3,
    // autopdinstance4 and the unmatched other.log: 3 files.
    FileDeleteHelper.deleteNumFiles(matches, 2);
    assertEquals(3, logs.list().length);
    assertTrue(new File(logs, "autopdinstance4.log").exists());
    assertTrue(new File(logs, "autopdinstance3.log").exists());
    assertTrue(new File(logs, "other.log").exists());
  }
}
