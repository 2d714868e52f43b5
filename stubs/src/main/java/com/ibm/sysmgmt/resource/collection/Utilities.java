/*
 * Stand-in for the inventory-collection library (not part of AutoPD): a small working
 * replacement written from the calls of CISAInventoryCollectionTask_v2.
 */
package com.ibm.sysmgmt.resource.collection;

import java.io.FileOutputStream;
import java.io.IOException;

public class Utilities {

  /**
   * Writes the bytes to the file, replacing what it held.
   */
  public static void writeToFile(String fileName, byte[] data) throws ResourceCollectionException {
    try {
      FileOutputStream out = new FileOutputStream(fileName);
      try {
        out.write(data);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      throw new ResourceCollectionException("Cannot write " + fileName, e);
    }
  }
}
