/*
 * Stand-in for the inventory-collection library (not part of AutoPD): a small working
 * replacement written from the calls of CISAInventoryCollectionTask_v2.
 */
package com.ibm.sysmgmt.resource.collection;

/**
 * A failure of an inventory collection, or of writing it out.
 */
public class ResourceCollectionException extends Exception {

  private static final long serialVersionUID = 1L;

  public ResourceCollectionException(String message) {
    super(message);
  }

  public ResourceCollectionException(String message, Throwable cause) {
    super(message, cause);
  }
}
