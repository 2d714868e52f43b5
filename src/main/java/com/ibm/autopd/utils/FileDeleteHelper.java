/*
 * Two static helpers: getFileList collects the matching files of one directory, and its result can
 * be handed to deleteNumFiles, which removes the oldest so only the newest remain.
 */
package com.ibm.autopd.utils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Finds files by a name pattern and prunes the oldest of them.
 */
public class FileDeleteHelper {

  /**
   * The files directly in the directory whose whole name matches the regular expression. A
   * missing directory gives an empty list.
   */
  public static Vector getFileList(String namePattern, String directory) {
    Vector matches = new Vector();
    File[] files = new File(directory).listFiles();
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        // String.matches needs the whole name to match, so "log.*" matches "log1.txt" but not
        // "mylog1.txt"; subdirectories are skipped.
        if (files[i].isFile() && files[i].getName().matches(namePattern)) {
          matches.add(files[i]);
        }
      }
    }
    return matches;
  }

  /**
   * Deletes the oldest files of the list, by modification time, until at most numToKeep remain.
   */
  public static void deleteNumFiles(Vector files, int numToKeep) {
    // Sorting a copy leaves the caller's list in its own order with all its entries.
    Vector sorted = new Vector(files);
    Collections.sort(sorted, new Comparator() {
      public int compare(Object a, Object b) {
        // Taking the difference's sign rather than casting it to int avoids overflow on large time
        // gaps; equal times fall back to name order, so the order is repeatable.
        long diff = ((File) a).lastModified() - ((File) b).lastModified();
        return diff < 0 ? -1 : (diff > 0 ? 1 : ((File) a).getName().compareTo(((File) b).getName()));
      }
    });
    // Deletes the first size - numToKeep entries, which are the oldest; for example 5 files with
    // numToKeep 2 lose the 3 oldest, and a numToKeep at or above the size deletes nothing.
    for (int i = 0; i < sorted.size() - numToKeep; i++) {
      ((File) sorted.elementAt(i)).delete();
    }
  }
}
