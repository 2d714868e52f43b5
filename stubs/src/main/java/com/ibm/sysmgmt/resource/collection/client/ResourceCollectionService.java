/*
 * Stand-in for the inventory-collection library (not part of AutoPD): a small working
 * replacement written from the calls of CISAInventoryCollectionTask_v2.
 */
package com.ibm.sysmgmt.resource.collection.client;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionScope;

import java.io.File;
import java.net.InetAddress;
import java.util.logging.Logger;

/**
 * Collects a small inventory of this machine from what the JVM and the file system show: the
 * computer, the operating system, each file system root and the Java runtime. The collection
 * works in the directory named by the cisa_config_directory setting, which must exist or be
 * created and be writable. The stand-in collects the same resources for every criteria.
 */
public class ResourceCollectionService {

  private static final Logger logger = Logger.getLogger("com.ibm.sysmgmt.resource.collection");

  public ResourceCollection getResourceCollection(ResourceCollectionScope scope)
      throws ResourceCollectionException {
    String configDirectory =
        scope.getResourceCollectionConfigInfo().getPropertyValue("cisa_config_directory");
    logger.info("Collecting " + scope.getCriteria().getName() + " with configuration directory "
        + configDirectory);
    if (configDirectory == null) {
      throw new ResourceCollectionException("cisa_config_directory is not set");
    }
    File dir = new File(configDirectory);
    if ((!dir.isDirectory() && !dir.mkdirs()) || !dir.canWrite()) {
      throw new ResourceCollectionException("The configuration directory " + configDirectory
          + " cannot be created or written");
    }
    ResourceCollection collection = new ResourceCollection(scope.getCriteria().getName(),
        dir.getAbsolutePath(), System.currentTimeMillis());
    try {
      collection.addResource("ComputerSystem", InetAddress.getLocalHost().getHostName(),
          new Property[] {
              new Property("processors",
                  String.valueOf(Runtime.getRuntime().availableProcessors())),
              new Property("user", System.getProperty("user.name"))});
    } catch (Exception e) {
      throw new ResourceCollectionException("Cannot read the host name", e);
    }
    collection.addResource("OperatingSystem", System.getProperty("os.name"), new Property[] {
        new Property("version", System.getProperty("os.version")),
        new Property("architecture", System.getProperty("os.arch"))});
    File[] roots = File.listRoots();
    for (int i = 0; i < roots.length; i++) {
      collection.addResource("FileSystem", roots[i].getPath(), new Property[] {
          new Property("totalSpace", String.valueOf(roots[i].getTotalSpace())),
          new Property("freeSpace", String.valueOf(roots[i].getFreeSpace()))});
    }
    collection.addResource("Software", System.getProperty("java.runtime.name"), new Property[] {
        new Property("version", System.getProperty("java.version")),
        new Property("vendor", System.getProperty("java.vendor")),
        new Property("location", System.getProperty("java.home"))});
    logger.info("Collected " + collection.getResources().size() + " resources");
    return collection;
  }
}
