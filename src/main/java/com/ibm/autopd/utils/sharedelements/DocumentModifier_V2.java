/*
 * Loads an XML file into a DOM document when constructed, then finds, reads and changes elements
 * through dotted path strings such as root.child(attr=value#attr2=value2).leaf. Each change writes
 * the whole document back to the same file. findNodes walks a path one segment at a time, and
 * getAttributeElement takes its first match; the read, set, remove and add methods all go through
 * getAttributeElement. The delimiter fields and the useNameSpace flag are shared state read by
 * every lookup, so changing them alters how later paths are parsed and matched.
 */
package com.ibm.autopd.utils.sharedelements;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DocumentModifier_V2 {

	//used to generate copyright in the code
	private static final String Copyright = "(C) COPYRIGHT Example Vendor, " +
	"2005, 2006. All Rights Reserved * " +
	"Licensed Materials - Property of Example Vendor US Government Users " +
	"Restricted Rights - Use, duplication or disclosure restricted " +
	"by GSA ADP Schedule Contract with Example Vendor.";
	
	
	/**
	 * The in-memory document that every lookup walks and every setter mutates; save() writes it to
	 * filename.
	 */
	Document doc;
	String filename;
	private String PROPERTY_DELIMITER = "."; //deliminators for the pathsPattern;
	private String ELEMENT_DELIMITER = "()"; //deliminators for the pathsPattern;
	private String ATTRIBUTE_DELIMITER = "#"; //deliminators for the pathsPattern;
	private String VALUE_DELIMITER = "=";
	/**
	 * An attribute name containing this marker means the element's text rather than an attribute;
	 * an optional "[n]" suffix picks the n-th text child, counting from zero.
	 */
	private String CDATA_ELEMENT="ELEMENT**TEXT";
	/**
	 * Once findAllChildren meets a node name containing ":", it sets this flag to true and never
	 * clears it. From then on, names are compared by their full qualified name instead of their
	 * local name.
	 */
	private boolean useNameSpace = false;
	
	public DocumentModifier_V2(String filename) {
		this.filename = filename;
		doc = XMLUtils_V2.getDocumentFromFile(filename);
	}//end of signature.
		
	/**
	 * If several elements match, the first one in walk order is returned; if none match, the
	 * result is null.
	 */
	public Element getAttributeElement(String property) {
		Vector v = findNodes(property, true);
		
		if (v.size() == 1) {
			return (Element) v.get(0);
		}
		else if (v.size() > 1) {
			return (Element) v.get(0);
		}
		else
			return null;
	}
	/**
	 * 
	 * @param property
	 * @param delimiter
	 * @param getValues - If true, only the values are returned in the string, delmited by the delimiter.
	 * 	If false, select elements and their attribute/value pairs are returned the following format
	 * 	(name=value#name=value) delimited by the delimiter.
	 */
	public String getMultipleAttributes(String property, Vector attributes, String delimiter, boolean getValues) {
		// An empty match gives an empty string. Otherwise, with attributes ["name","class"] and
		// delimiter "!!", two elements give "(name=A#class=X)!!(name=B#class=Y)" when getValues is
		// false and "A#X!!B#Y" when it is true.
		Vector v = findNodes(property, true);
		if (v.size()<=0)
			return "";
				
		if (!getValues) {
			StringBuffer buff = new StringBuffer();
			for (int i=0; i < v.size(); i++) {
				Element el = (Element)v.get(i);
				if (i > 0)
					buff.append(delimiter);
				StringBuffer ekpair = new StringBuffer();
				ekpair.append(ELEMENT_DELIMITER.charAt(0));
				
				for (int j=0; j<attributes.size(); j++) {
					String prop = (String)attributes.get(j);
					//handle the cdata of the element!!
					String value;
					if (prop.indexOf(CDATA_ELEMENT)==-1) {
						value = el.getAttribute(prop);
					}
					else {
						if (prop.indexOf("[")==-1)
							value = getTextFromElement(el);
						else {
							// For "ELEMENT**TEXT[1]" the location is "1", which selects the second
							// text child. A missing "]" or a non-numeric index throws here.
							String location = prop.substring(prop.indexOf("[")+1, prop.indexOf("]"));
							int pos = Integer.parseInt(location);
							value = getTextFromElement(el, pos);
						}
					}//end of else
						
					// A "=" is present only after the first pair has been written, so the
					// separator goes between pairs and never after the opening bracket.
					if (ekpair.indexOf(VALUE_DELIMITER) !=-1) {
						ekpair.append(ATTRIBUTE_DELIMITER);
					}
					ekpair.append(prop);
					ekpair.append(VALUE_DELIMITER);
					ekpair.append(value);
				}//end of for j
				ekpair.append(ELEMENT_DELIMITER.charAt(1));
				buff.append(ekpair);
			}//end of for i
			return buff.toString();
		}
		else {
			StringBuffer values = new StringBuffer();
			for (int i=0; i < v.size(); i++) {
				Element el = (Element)v.get(i);
				if (i > 0)
					values.append(delimiter);
				for (int j=0; j<attributes.size(); j++) {
					String prop = (String)attributes.get(j);
					//handle the cdata of the element!!
					String value;
					if (prop.indexOf(CDATA_ELEMENT)==-1) {
						value = el.getAttribute(prop);
					}
					else {
						if (prop.indexOf("[")==-1)
							value = getTextFromElement(el);
						else {
							String location = prop.substring(prop.indexOf("[")+1, prop.indexOf("]"));
							int pos = Integer.parseInt(location);
							value = getTextFromElement(el, pos);
						}
					}//end of else
						
					if (j > 0) {
						values.append(ATTRIBUTE_DELIMITER);
					}
					values.append(value);
				}//end of for j
				
			}//end of for
			return values.toString();
		}
	}
	public String getAttributeValue(String property, String name) {
		Element el = getAttributeElement(property);
		if (el != null) {
			// The text marker must match exactly here, with no "[n]" suffix. That case re-resolves
			// the path and reads the first child only if it is text.
			if (!name.equals(CDATA_ELEMENT))
				return el.getAttribute(name);
			else {
				return getTextValue(property);
			}
		}
		return null;
	}
	
	public String getTextValue(String property) {
		Element el = getAttributeElement(property);
		return getTextFromElement(el);
	}
	
	/**
	 * Only TEXT_NODE children are counted, so pos skips elements and comments. A pos past the last
	 * text child makes Vector.get throw ArrayIndexOutOfBoundsException.
	 */
	public String getTextFromElement(Element el, int pos) {
		if (el != null) {
			NodeList nl = el.getChildNodes();
			System.out.println(nl.getLength());
			//added to account for multiple children
			Vector textNodes = new Vector();
			for (int i=0; i<nl.getLength(); i++) {
				Node temp = nl.item(i);
				if (temp.getNodeType() == Node.TEXT_NODE)
					textNodes.add(temp);
			}
			Node child = (Node)textNodes.get(pos);
			if (child != null && child.getNodeType() == Node.TEXT_NODE) {
				return child.getNodeValue();
			}
		}
		return "";
	}

	
	/**
	 * Returns text only when the very first child is a text node. A leading comment or element
	 * gives "", as does a null element.
	 */
	public String getTextFromElement(Element el) {
		if (el != null) {			
			Node child = el.getFirstChild();
			if (child != null && child.getNodeType() == Node.TEXT_NODE) {
				return child.getNodeValue();
			}
		}
		return "";
	}

	public void setTextValue(String property, String value) {
		Element el = getAttributeElement(property);	
		setTextValue(el, value);
	}
	
	/**
	 * Replaces the first child's text in place if that child is text; otherwise it appends a new
	 * text node after the existing children. The file is saved even when el is null.
	 */
	public void setTextValue(Element el, String value) {
		if (el != null) {
			Node child = el.getFirstChild();
			if (child != null && child.getNodeType() == Node.TEXT_NODE)
				child.setNodeValue(value);
			else {
				Text newText = doc.createTextNode(value);
				el.appendChild(newText);
			}
		}
		save();
	}

	public void setAttributeValue(String property, String name, String value) {
		Element el = getAttributeElement(property);	
		setAttributeValue(el, name, value);
	}
	
	/**
	 * Joins name and value with "=" and lets updateOneAttr split at the first "=". For example,
	 * name "a" with value "x=y" sets a="x=y".
	 */
	public void setAttributeValue(Element el, String name, String value) {
		if (el != null) {
			if (!name.equals(CDATA_ELEMENT))
				updateOneAttr(el, name + VALUE_DELIMITER + value);
			else {
				setTextValue(el, value);
			}	
		}
		save();
	}

	/**
	 * The file is written even when no element matched.
	 */
	public void removeAttribute(String property, String name) {
		Element el = getAttributeElement(property);
		if (el != null)
			el.removeAttribute(name);
		save();
	}
	
	/**
	 * Unlike the other setters, nothing is written when no element matched or the element has no
	 * parent.
	 */
	public void removeNode(String property) {
		Element el = getAttributeElement(property);
		if (el == null)
			return;
		Node n = el.getParentNode();
		if (n != null) {
 		   n.removeChild(el);
		   save();
		}
	}
	
	/**
	 * The new element is empty and appended last under the first matching parent. Null is
	 * returned, and nothing saved, if the parent path matched nothing.
	 */
	public Element addElement(String parentProperty, String elementName) {
		Element el = getAttributeElement(parentProperty);
		if (el == null)
			return null;
		Element newElement = el.getOwnerDocument().createElement(elementName);
		el.appendChild(newElement);
		save();
		return newElement;
	}
	
	/**
	 * With keepRoot false, the document element's name is prefixed so paths can start below the
	 * root. Each entry in the returned Vector is the child-node list of a node matched by the last
	 * segment; callers cast entries to Element. Name and attribute-value comparisons ignore case.
	 */
	public Vector findNodes(String property, boolean keepRoot) {
		String elementName = null;
		
		if (!keepRoot) {
			property = modifyPropertyString(property);
		}
		// StringTokenizer splits on every character of the delimiter string, so a "." inside an
		// attribute value would also split the path.
		StringTokenizer st = new StringTokenizer(property, PROPERTY_DELIMITER);
		NodeList nl = doc.getChildNodes();//top element
		Vector filteredList = new Vector();
		Vector parentList = new Vector();
		filteredList.add(nl);
		
		while( st.hasMoreElements() ) {
			elementName = (String)st.nextElement();
			//check for additional update #
			int firstPosition = elementName.indexOf(ELEMENT_DELIMITER.charAt(0));
			boolean process = false; 
			String reqs="";
			// A second "(" means the requirement itself holds parentheses. For
			// "param(name=Fi(le))", the opening "(" is at 5 and another at 13, so reqs becomes
			// "name=Fi(le)" by dropping the final ")". Without a second "(", reqs comes from the
			// second token of st2 instead.
			if (elementName.indexOf(ELEMENT_DELIMITER.charAt(0), firstPosition+1)!=-1) {			
				process = true;
				reqs = elementName.substring(firstPosition+1, elementName.length()-1);
			}
			//capture the requirements to process
			StringTokenizer st2 = new StringTokenizer(elementName, ELEMENT_DELIMITER);
			elementName = st2.nextToken();
			parentList = filteredList;
			filteredList = findAllChildren(elementName, parentList);
			
			if ((st2.hasMoreTokens()) || (process)) {
				//continue parsing
				if (!process)
					reqs = st2.nextToken();
				StringTokenizer st3 = new StringTokenizer(reqs, ATTRIBUTE_DELIMITER);
				// Each "#"-separated name=value pair narrows the list further, so all pairs must
				// match.
				while(st3.hasMoreElements()) {					
					String curr_req = st3.nextToken();
					String name = getName(curr_req);
					String value = getValue(curr_req);
					filteredList = filter(filteredList, name, value);
				}
			}
		}
		return filteredList;
	}
	
	public void save() {
		XMLUtils_V2.writeDocumentToFile(filename, doc);
	}
	private void updateOneElement(Element el, String[] namevalues) {
		if (namevalues.length > 0) {
			for (int j=0; j<namevalues.length; j++) {
				updateOneAttr(el, namevalues[j]);
			}
		}
	}
	private void updateOneAttr(Element el, String namevalue) {
		String name = getName(namevalue);
		String value = getValue(namevalue);
		if ((name != null)&&(value != null))
			el.setAttribute(name, value);
	}
	
	/**
	 * Splits at the first VALUE_DELIMITER and returns null when it is absent; getValue uses the
	 * same split for the right-hand side.
	 */
	private String getName(String namevalue) {
		int index = namevalue.indexOf(VALUE_DELIMITER);
		if (index != -1) {
			return namevalue.substring(0, index);
		}
		return null;
	}
	
	private String getValue(String namevalue) {
		int index = namevalue.indexOf(VALUE_DELIMITER);
		if (index != -1) {
			return namevalue.substring(index+1, namevalue.length());
		}
		return null;
	}
	
	private String modifyPropertyString(String property) {
		StringBuffer sb = new StringBuffer(doc.getDocumentElement().getNodeName());
		sb.append(PROPERTY_DELIMITER);
		sb.append(property);
		return sb.toString();
	}
	/**
	 * Searches only the direct entries of each parent list. The flag can switch to namespace mode
	 * partway through a scan, which changes how later siblings in the same scan are compared.
	 */
	private Vector findAllChildren(String name, Vector parentList) {
		Vector childList = new Vector();

		for (int i=0; i<parentList.size(); i++) {
			NodeList children = (NodeList)parentList.get(i);
			for(int j=0; j<children.getLength(); j++) {
				Node child = children.item(j);
				
				String localname = child.getLocalName();
				String fullNodeName = child.getNodeName();
				
				
				if (fullNodeName.indexOf(":") != -1) {
					useNameSpace = true;
				}
				
				if (!useNameSpace) {
					if ((localname != null) && (localname.equalsIgnoreCase(name))) {
						NodeList temp = child.getChildNodes();
						childList.add(temp);
					}		
				}
				else {
					if ((fullNodeName != null) && (fullNodeName.equalsIgnoreCase(name))) {
						NodeList temp = child.getChildNodes();
						childList.add(temp);
						
					}
				}
			}
		}
		return childList;
	}

	
	/**
	 * Keeps only elements that have the named attribute with a value equal to value, ignoring
	 * case.
	 */
	private Vector filter(Vector nodes, String name, String value) {
		Vector matchedNodes = new Vector();//list of elements
		for (int i=0; i<nodes.size(); i++) {
			Element el = (Element)nodes.elementAt(i);
			Attr a = el.getAttributeNode(name);
			if ((a!=null)&&(a.getValue().equalsIgnoreCase(value))) {
				matchedNodes.add(el);
			}
		}
		return matchedNodes;
	}
	
	/**
	 * Runs sample lookups against a fixed file path, including a requirement value with nested
	 * parentheses and a multi-attribute read of the second text child.
	 */
	public static void main(String[] args) {
		DocumentModifier_V2 myTest = new DocumentModifier_V2("C:/test/sample.xml");
		Vector v = myTest.findNodes("log4j:configuration.appender(name=SYSTEM).param(name=Fi(le))", true); 
		for (int i=0; i < v.size(); i++) {
			Element n = (Element)v.get(i);
			System.out.println("Final results: [" + i + "] " + n.getLocalName() + "(" + n.getNodeValue() + ")" + " " + n.getAttribute("value"));
		}
		String result = myTest.getTextValue("log4j:configuration.appender(name=SYSTEM).param(name=Fi(le))");
		v = myTest.findNodes("log4j:configuration.appender(name=L2).param(name=File)", true); 
		for (int i=0; i < v.size(); i++) {
			Element n = (Element)v.get(i);
			System.out.println("Final results: [" + i + "] " + n.getLocalName() + "(" + n.getNodeValue() + ")" + " " + n.getAttribute("value"));
		}
		 result = myTest.getAttributeValue("log4j:configuration.appender(name=L2).param(name=File)", "value");	
		 System.out.println("result: " + result);
		 Vector attrs = new Vector();
		 attrs.add("ELEMENT**TEXT[1]");
		 String multResults = myTest.getMultipleAttributes("log4j:configuration.appender(name=SYSTEM)", attrs, "!!",false);
		 System.out.println("MULTIPLE RESULTS: " + multResults);
		 String result1 = myTest.getAttributeValue("profiles.profile(isDefault=true#isDefault=true)", "name");
		 System.out.println("result1: " + result1);
	}
	
	public String getAttributeDelimiter() {
		return ATTRIBUTE_DELIMITER;
	}

	public void setAttributeDelimiter(String attribute_delimiter) {
		ATTRIBUTE_DELIMITER = attribute_delimiter;
	}

	public String getElementDelimiter() {
		return ELEMENT_DELIMITER;
	}

	/**
	 * getMultipleAttributes reads charAt(0) and charAt(1) as the open and close brackets, so the
	 * new delimiter needs at least two characters.
	 */
	public void setElementDelimiter(String element_delimiter) {
		ELEMENT_DELIMITER = element_delimiter;
	}

	public String getPropertyDelimiter() {
		return PROPERTY_DELIMITER;
	}

	public void setPropertyDelimiter(String property_delimiter) {
		PROPERTY_DELIMITER = property_delimiter;
	}

	public String getValueDelimiter() {
		return VALUE_DELIMITER;
	}

	public void setValueDelimiter(String value_delimiter) {
		VALUE_DELIMITER = value_delimiter;
	}
	
	public boolean getUseNameSpace() {
		return useNameSpace;
	}
	
	/**
	 * Setting this to false takes effect only until the next lookup meets a node name containing
	 * ":".
	 */
	public void setUseNameSpace(boolean ns) {
		this.useNameSpace = ns;
	}
}
