/*
 * Stand-in for the inventory-collection library (not part of AutoPD): a small working
 * replacement written from the calls of CISAInventoryCollectionTask_v2.
 */
package com.ibm.sysmgmt.resource.collection;

/**
 * What to collect: a qualifier (may be empty) and the name of the criteria, such as
 * "default.SoftwareFixes". The stand-in records the name in the collection.
 */
public class ResourceCollectionCriteria {

  private final String qualifier;
  private final String name;

  public ResourceCollectionCriteria(String qualifier, String name) {
    this.qualifier = qualifier;
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
