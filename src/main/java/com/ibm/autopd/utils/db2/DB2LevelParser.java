/*
 * Reads saved db2level output into one string and takes out its quoted values by their place after
 * fixed labels. The constructor does all the work; getItem only reads the table it fills.
 */
package com.ibm.autopd.utils.db2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Parses saved "db2level" output, for example:
 * <pre>
 * DB21085I  Instance "db2inst1" uses "64" bits and DB2 code release "SQL09074"
 * with level identifier "08050107".
 * Informational tokens are "DB2 v9.7.0.4", "s110330", "IP23243", and Fix Pack
 * "4".
 * </pre>
 * The items are productCode (SQL09074), levelID (08050107), version (DB2 v9.7.0.4),
 * buildLevel (s110330), ptf (IP23243) and fixpack (4). An item that is not found, an unknown key
 * or an unreadable file gives null.
 */
public class DB2LevelParser {

  /**
   * Item name to value; only values that were found are put, since Hashtable rejects null.
   */
  private Hashtable items = new Hashtable();

  /**
   * Reads and parses the file. A read error is printed and leaves every item unset.
   */
  public DB2LevelParser(String fileName) {
    StringBuffer text = new StringBuffer();
    try {
      BufferedReader reader = new BufferedReader(new FileReader(fileName));
      String line;
      while ((line = reader.readLine()) != null) {
        // Each line is trimmed and joined with one space, so a value split over lines, such as Fix
        // Pack followed by "4". on the next line, reads as Fix Pack "4".
        text.append(line.trim()).append(' ');
      }
      reader.close();
    } catch (IOException e) {
      e.printStackTrace();
      // Returning before parse leaves the table empty, so every getItem gives null.
      return;
    }
    parse(text.toString());
  }

  /**
   * The output wraps its sentences over lines, so it is parsed as one line of text.
   */
  private void parse(String text) {
    putQuoted(text, "code release", "productCode");
    putQuoted(text, "level identifier", "levelID");
    int index = text.indexOf("Informational tokens are");
    if (index != -1) {
      // version, build level, PTF and fix pack are the quoted tokens in that order
      String[] keys = {"version", "buildLevel", "ptf", "fixpack"};
      for (int i = 0; i < keys.length; i++) {
        // Quotes are searched from index, which moves past each closing quote, so each token is
        // taken once; with fewer than four tokens the loop stops and leaves the rest unset.
        int start = text.indexOf('"', index);
        int end = start == -1 ? -1 : text.indexOf('"', start + 1);
        if (end == -1) {
          break;
        }
        items.put(keys[i], text.substring(start + 1, end));
        index = end + 1;
      }
    }
  }

  /**
   * Stores the first quoted value after the label under the key.
   */
  private void putQuoted(String text, String label, String key) {
    int index = text.indexOf(label);
    if (index != -1) {
      // The first quote after the label opens the value; for code release "SQL09074" this gives
      // SQL09074. When no closing quote follows, nothing is stored.
      int start = text.indexOf('"', index);
      int end = start == -1 ? -1 : text.indexOf('"', start + 1);
      if (end != -1) {
        items.put(key, text.substring(start + 1, end));
      }
    }
  }

  /**
   * The value of one item (productCode, levelID, buildLevel, ptf, version, fixpack), or null.
   */
  public String getItem(String key) {
    // A null key is answered here because Hashtable.get throws on null.
    return key == null ? null : (String) items.get(key);
  }
}
