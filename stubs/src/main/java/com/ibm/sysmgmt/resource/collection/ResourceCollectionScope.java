/*
 * Stand-in for the inventory-collection library (not part of AutoPD): a small working
 * replacement written from the calls of CISAInventoryCollectionTask_v2.
 */
package com.ibm.sysmgmt.resource.collection;

/**
 * The criteria of a collection and its settings.
 */
public class ResourceCollectionScope {

  private final ResourceCollectionCriteria criteria;
  private ResourceCollectionConfigInfo configInfo = new ResourceCollectionConfigInfo();

  public ResourceCollectionScope(ResourceCollectionCriteria criteria) {
    this.criteria = criteria;
  }

  public ResourceCollectionCriteria getCriteria() {
    return criteria;
  }

  public ResourceCollectionConfigInfo getResourceCollectionConfigInfo() {
    return configInfo;
  }

  public void setResourceCollectionConfigInfo(ResourceCollectionConfigInfo configInfo) {
    this.configInfo = configInfo;
  }
}
