/*
 * Stand-in for the inventory-collection library (not part of AutoPD): a small working
 * replacement written from the calls of CISAInventoryCollectionTask_v2.
 */
package com.ibm.sysmgmt.resource.collection;

import java.util.Vector;

/**
 * A collected inventory: its criteria, the configuration directory it used, the time it was taken
 * and its resources, each a type, a name and its attributes.
 */
public class ResourceCollection {

  private final String criteria;
  private final String configDirectory;
  private final long time;
  private final Vector resources = new Vector();

  public ResourceCollection(String criteria, String configDirectory, long time) {
    this.criteria = criteria;
    this.configDirectory = configDirectory;
    this.time = time;
  }

  public String getCriteria() {
    return criteria;
  }

  public String getConfigDirectory() {
    return configDirectory;
  }

  public long getTime() {
    return time;
  }

  public void addResource(String type, String name, Property[] attributes) {
    resources.add(new Object[] {type, name, attributes});
  }

  /**
   * The resources in the order added, each an array of type, name and Property[] attributes.
   */
  public Vector getResources() {
    return resources;
  }
}
