package com.ibm.autopd.common;

import java.util.Vector;

/**
 * The input fields of the menu file, in the order they are asked.
 */
public class InputFieldList extends Vector {
}
