/*
 * Stand-in for the inventory-collection library (not part of AutoPD): a small working
 * replacement written from the calls of CISAInventoryCollectionTask_v2.
 */
package com.ibm.sysmgmt.resource.collection;

import java.util.Vector;

/**
 * The settings of a collection, such as cisa_config_directory.
 */
public class ResourceCollectionConfigInfo {

  private final Vector properties = new Vector();

  public void addProperty(Property property) {
    properties.add(property);
  }

  /**
   * The value of the last property added under the name, or null.
   */
  public String getPropertyValue(String name) {
    String value = null;
    for (int i = 0; i < properties.size(); i++) {
      Property property = (Property) properties.get(i);
      if (property.getName().equals(name)) {
        value = property.getValue();
      }
    }
    return value;
  }
}
