/*
 * Writes db2level text to a temporary file and checks the items that DB2LevelParser reads from it
 * by name, including null for absent items and a missing file.
 */
package com.ibm.autopd.utils.db2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Parsing rules of saved db2level output.
 */
public class DB2LevelParserTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Writes with the platform's default charset, which is enough for this ASCII text; the parser is
   * given the path, not the text.
   */
  private DB2LevelParser parse(String text) throws IOException {
    File f = tmp.newFile();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return new DB2LevelParser(f.getPath());
  }

  /**
   * The older layout says "FixPak" and wraps its sentences at other places.
   */
  @Test
  public void readsEveryItemOfTheOlderLayout() throws Exception {
    // The quoted level identifier and the FixPak number each follow a line break in mid-sentence,
    // and each must still be paired with its item.
    DB2LevelParser p = parse("DB21085I  Instance \"db2inst1\" uses \"32\" bits and DB2 code\n"
        + "release \"SQL08021\" with level identifier\n\"03020106\".\n"
        + "Informational tokens are \"DB2 v8.1.1.64\", \"s040812\", \"U498350\", and\nFixPak \"7\".\n");
    assertEquals("SQL08021", p.getItem("productCode"));
    assertEquals("03020106", p.getItem("levelID"));
    assertEquals("DB2 v8.1.1.64", p.getItem("version"));
    assertEquals("s040812", p.getItem("buildLevel"));
    assertEquals("U498350", p.getItem("ptf"));
    assertEquals("7", p.getItem("fixpack"));
    // The instance name appears in the text but is not an item, so it gives null.
    assertNull(p.getItem("instance"));
  }

  /**
   * Text that is not db2level output, and a missing file, give null for every item.
   */
  @Test
  public void otherTextOrMissingFileGivesNull() throws Exception {
    // An SQL message also holds quoted values, but none of them is taken as an item.
    DB2LevelParser p = parse("SQL10007N  Message \"-1390\" could not be retrieved.  Reason code: \"3\".\n");
    assertNull(p.getItem("productCode"));
    assertNull(p.getItem("version"));
    // A missing file gives null items instead of an exception from the constructor.
    p = new DB2LevelParser(new File(tmp.getRoot(), "missing.txt").getPath());
    assertNull(p.getItem("levelID"));
  }
}
