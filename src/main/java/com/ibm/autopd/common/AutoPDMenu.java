/*
 * Builds the whole menu once, in the constructor, by walking the XML tree recursively. Submenus
 * become nested TreeObject nodes, menu entries are attached to the tree and also appended to a
 * flat list, and input fields go only to their list. When XMLUtils returns no document, the root
 * stays empty with no entries and no fields.
 */
package com.ibm.autopd.common;

import com.ibm.autopd.utils.LanguageSupport;
import com.ibm.autopd.utils.TreeObject;
import com.ibm.autopd.utils.XMLUtils;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The collection menu, read from autopdmenu.xml in the working directory. Each
 * &lt;menu title=""&gt; becomes a submenu node and each &lt;menuentry key="" prompt=""
 * antfile=""/&gt; a leaf holding a <code>MenuEntry</code>; each &lt;inputfield label=""
 * property=""/&gt; becomes an <code>InputField</code> asked before the menu. Labels, prompts and
 * titles are translated through the default bundle.
 */
public class AutoPDMenu {

  public static final String MENU_FILE = "autopdmenu.xml";

  /**
   * The root label is fixed and not translated.
   */
  private final TreeObject root = new TreeObject("AutoPD");
  /**
   * Raw Vector of MenuEntry; getAllMenuEntries copies it into a typed array.
   */
  private final Vector menuEntries = new Vector();
  private final InputFieldList inputFieldList = new InputFieldList();

  public AutoPDMenu() {
    // The name is relative, so it resolves against the working directory at the moment of
    // construction.
    this(new File(MENU_FILE));
  }

  public AutoPDMenu(File menuFile) {
    Document doc = XMLUtils.getDocumentFromFile(menuFile);
    if (doc != null) {
      addChildren(root, doc.getDocumentElement());
    }
  }

  private void addChildren(TreeObject parent, Element element) {
    NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node node = children.item(i);
      // Text, comments and whitespace between elements are skipped.
      if (node.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      Element child = (Element) node;
      if ("menu".equals(child.getNodeName())) {
        TreeObject submenu =
            new TreeObject(LanguageSupport.getTranslatedStr(child.getAttribute("title")));
        parent.add(submenu);
        // Recursion collects the entries and fields inside a submenu too. An inputfield nested in
        // a menu still lands in the one flat field list.
        addChildren(submenu, child);
      } else if ("menuentry".equals(child.getNodeName())) {
        MenuEntry entry = new MenuEntry(child.getAttribute("key"),
            LanguageSupport.getTranslatedStr(child.getAttribute("prompt")),
            child.getAttribute("antfile"));
        menuEntries.add(entry);
        parent.add(new TreeObject(entry));
      } else if ("inputfield".equals(child.getNodeName())) {
        // Elements with any other name are ignored.
        inputFieldList.add(new InputField(
            LanguageSupport.getTranslatedStr(child.getAttribute("label")),
            child.getAttribute("property")));
      }
    }
  }

  public AutoPDMenu getMenu() {
    return this;
  }

  public TreeObject getRoot() {
    return root;
  }

  /**
   * Every collection option of every level, in the order of the file.
   */
  public MenuEntry[] getAllMenuEntries() {
    // The array is sized to the vector, so toArray fills it in place instead of allocating
    // another.
    return (MenuEntry[]) menuEntries.toArray(new MenuEntry[menuEntries.size()]);
  }

  public InputFieldList getInputFieldList() {
    return inputFieldList;
  }
}
