/*
 * Swing tree node that takes its label from its user object, since JTree shows a node through
 * toString.
 */
package com.ibm.autopd.utils;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the AutoPD menu tree. Its user object is a submenu title (a String) or a
 * <code>MenuEntry</code>.
 */
public class TreeObject extends DefaultMutableTreeNode {

  public TreeObject(Object userObject) {
    super(userObject);
  }

  public String toString() {
    // String.valueOf prints "null" for a node without a user object instead of throwing.
    return String.valueOf(getUserObject());
  }
}
