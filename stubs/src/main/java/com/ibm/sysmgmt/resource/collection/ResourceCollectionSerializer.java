/*
 * Stand-in for the inventory-collection library (not part of AutoPD): a small working
 * replacement written from the calls of CISAInventoryCollectionTask_v2.
 */
package com.ibm.sysmgmt.resource.collection;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResourceCollectionSerializer {

  /**
   * The collection as a UTF-8 XML document:
   * &lt;ResourceCollection criteria=".." configDirectory=".." time=".."&gt; with one
   * &lt;Resource type=".." name=".."&gt; per resource, holding its
   * &lt;Property name=".." value=".."/&gt; elements.
   */
  public static byte[] serialize(ResourceCollection collection)
      throws ResourceCollectionException {
    StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    xml.append("<ResourceCollection criteria=\"").append(escape(collection.getCriteria()))
        .append("\" configDirectory=\"").append(escape(collection.getConfigDirectory()))
        .append("\" time=\"").append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .format(new Date(collection.getTime()))).append("\">\n");
    for (int i = 0; i < collection.getResources().size(); i++) {
      Object[] resource = (Object[]) collection.getResources().get(i);
      xml.append("  <Resource type=\"").append(escape((String) resource[0]))
          .append("\" name=\"").append(escape((String) resource[1])).append("\">\n");
      Property[] attributes = (Property[]) resource[2];
      for (int j = 0; j < attributes.length; j++) {
        xml.append("    <Property name=\"").append(escape(attributes[j].getName()))
            .append("\" value=\"").append(escape(attributes[j].getValue())).append("\"/>\n");
      }
      xml.append("  </Resource>\n");
    }
    xml.append("</ResourceCollection>\n");
    try {
      return xml.toString().getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new ResourceCollectionException("Cannot serialize the collection", e);
    }
  }

  /**
   * The text with the characters that XML reserves in attribute values replaced by entities.
   */
  private static String escape(String text) {
    StringBuffer escaped = new StringBuffer();
    String value = String.valueOf(text);
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }
}
