/*
 * Stand-in for the inventory-collection library (not part of AutoPD): a small working
 * replacement written from the calls of CISAInventoryCollectionTask_v2.
 */
package com.ibm.sysmgmt.resource.collection;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResourceCollectionSerializer {

  /**
   * The collection as a UTF-8 XML document:
   * &lt;ResourceCollection criteria=".." configDirectory=".." time=".."&gt; with one
   * &lt;Resource type=".." name=".."&gt; per resource, holding its
   * &lt;Property name=".." value=".."/&gt; elements.
   */
  public static byte[] serialize(ResourceCollection collection)
      throws ResourceCollectionException {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElement("ResourceCollection");
      root.setAttribute("criteria", collection.getCriteria());
      root.setAttribute("configDirectory", collection.getConfigDirectory());
      root.setAttribute("time",
          new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(collection.getTime())));
      doc.appendChild(root);
      for (int i = 0; i < collection.getResources().size(); i++) {
        Object[] resource = (Object[]) collection.getResources().get(i);
        Element element = doc.createElement("Resource");
        element.setAttribute("type", (String) resource[0]);
        element.setAttribute("name", (String) resource[1]);
        Property[] attributes = (Property[]) resource[2];
        for (int j = 0; j < attributes.length; j++) {
          Element property = doc.createElement("Property");
          property.setAttribute("name", attributes[j].getName());
          property.setAttribute("value", String.valueOf(attributes[j].getValue()));
          element.appendChild(property);
        }
        root.appendChild(element);
      }
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      transformer.transform(new DOMSource(doc), new StreamResult(out));
      return out.toByteArray();
    } catch (Exception e) {
      throw new ResourceCollectionException("Cannot serialize the collection", e);
    }
  }
}
