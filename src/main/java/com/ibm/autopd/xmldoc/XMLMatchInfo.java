/*
 * Represents one node of the match criteria tree read from configuration: a string atom, a numeric
 * atom, or an xmlOr whose child nodes are built recursively by the same constructor. Atoms keep
 * the target field, the asserted value taken from the element's first child node, and the raw
 * negated attribute; numeric atoms also keep the comparison operator. A tag name other than the
 * three leaves type null.
 */
package com.ibm.autopd.xmldoc;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//This would hold an atom object or an OR 
public class XMLMatchInfo 
  {
    private static final String Copyright = "(C) COPYRIGHT Example Vendor Inc., "+
      "2005, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor Inc. "+
      "US Government Users Restricted Rights - Use, duplication or disclosure "+
      "restricted by GSA ADP Schedule Contract with Example Vendor Inc.";
    /**
     * type is one of "xmlStringAtom", "xmlNumericAtom" or "xmlOr" in that exact case, whatever
     * case the tag used.
     */
    String type;
    String xmlTarget;
    String operator;
    String value;
    String negated;
    Vector xmlMatches;

    /**
     * The children list always exists and stays empty for atoms.
     */
    public XMLMatchInfo() {
        xmlMatches = new Vector();
    }

    public XMLMatchInfo(Element elm)    {
        this();
        String tagName = elm.getNodeName();

        // Get the type of the atom
        if ("xmlStringAtom".equalsIgnoreCase(tagName)) {
            type = "xmlStringAtom";
            // The value is the first child node's value, normally the element's text. For example,
            // an xmlStringAtom element with text Install gives value "Install". If the text is
            // split across several nodes, only the first part is kept.
            value = elm.getFirstChild().getNodeValue();
            xmlTarget = elm.getAttribute("xmlTarget");
            negated = elm.getAttribute("negated");
        }
        if ("xmlNumericAtom".equalsIgnoreCase(tagName)) {
            type = "xmlNumericAtom";
            value = elm.getFirstChild().getNodeValue();
            xmlTarget = elm.getAttribute("xmlTarget");
            operator = elm.getAttribute("comparisonOperator");
            negated = elm.getAttribute("negated");
        }
        
        // Only element children become OR members, and each may itself be an atom or another
        // xmlOr.
        if ("xmlOr".equalsIgnoreCase(tagName)) {
          type = "xmlOr";
          NodeList nl = elm.getChildNodes();

          if ( (nl != null) && (nl.getLength() > 0) ) {
              for (int i = 0; i < nl.getLength(); i++) {
                  Node node = nl.item(i);

                  if (node instanceof Element) {
                      Element elmOr = (Element) nl.item(i); 
                      XMLMatchInfo xmlm = new XMLMatchInfo(elmOr);
                      xmlMatches.addElement(xmlm);
                  }
              }
          }
        }
    }
    
    public String getOperator()   {
        return operator;
    }
    
    public String getType()   {
        return type;
    }
    
    public String getValue()   {
        return value;
    }

    public void setOperator(String newValue)   {
        operator = newValue;
    }
    
    public void setType(String newValue)   {
        type = newValue;
    }
    
    public void setValue(String newValue)   {
        value = newValue;
    }

    public Vector getXmlMatches()   {
        return xmlMatches;
    }

    public void setXmlMatches(Vector newValue)   {
        xmlMatches = newValue;
    }
    
    public String getXmlTarget()  {
    	return xmlTarget;
    }

    public void setXmlTarget(String newValue)   {
    	xmlTarget = newValue;
    }
    
    /**
     * negated is never printed, and each OR child is preceded by " \n".
     */
    public String toString() {
        String str = "";
        str += ("type: " + type+"\n");
        
        if ("xmlStringAtom".equalsIgnoreCase(type)) {
            str += ("value: " + value+"\n");
            str += ("xmlTarget: " + getXmlTarget()+"\n");
        }
        if ("xmlNumericAtom".equalsIgnoreCase(type)) {
            str += ("value: " + value+"\n");
            str += ("xmlTarget: " + xmlTarget+"\n");
            str += ("operator: " + operator+"\n");
        }
        
        if ("xmlOr".equalsIgnoreCase(type)) {
          for (int i = 0; i < xmlMatches.size(); i++) {
            XMLMatchInfo cmi = (XMLMatchInfo) xmlMatches.elementAt(i);
            str += " \n";
            str += cmi.toString();
          }
        }
        return str;
    }

  public String getNegated() {
    return negated;
  }

  public void setNegated(String newValue) {
    negated = newValue;
  }
}
