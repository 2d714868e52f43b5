/*
 * Loads the settings file from the class path on the first getProperty call and answers every
 * later call from the cached Properties. The method is synchronized, so concurrent first calls
 * load it only once.
 */
package com.ibm.autopd.utils;

import com.ibm.autopd.common.AutoPDStandardLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.tools.ant.Project;

/**
 * The tool's own settings, read once from "autopd.properties" on the class path (for example
 * "unixbrowsers", the browsers tried in order to open a link on Unix). A missing file or key
 * gives null.
 */
public class AutoPDProperties {

  private static final String PROPERTIES_FILE = "autopd.properties";

  /**
   * Null until the first look-up. It is set to an empty Properties before loading, so a missing or
   * unreadable file is not retried and later look-ups give null.
   */
  private static Properties properties = null;

  public static synchronized String getProperty(String key) {
    if (properties == null) {
      properties = new Properties();
      InputStream in = AutoPDProperties.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE);
      if (in != null) {
        try {
          // On a read error the warning is logged, and any keys read before the error stay usable.
          properties.load(in);
        } catch (IOException e) {
          AutoPDStandardLogger.getLogger(null).log("Cannot read " + PROPERTIES_FILE, e, 6640, Project.MSG_WARN,
              AutoPDProperties.class);
        } finally {
          try {
            // Closed in finally, so the stream is released whether or not the load worked; a close
            // failure is ignored because the properties are already read.
            in.close();
          } catch (IOException e) {
            // nothing left to do
          }
        }
      }
    }
    return properties.getProperty(key);
  }
}
