/*
 * Stand-in for the inventory-collection library (not part of AutoPD): a small working
 * replacement written from the calls of CISAInventoryCollectionTask_v2.
 */
package com.ibm.sysmgmt.resource.collection.client;

public class ResourceCollectionServiceLocator {

  public static ResourceCollectionService getService() {
    return new ResourceCollectionService();
  }
}
