package com.ibm.autopd.extract.sharedelements;

import org.w3c.dom.Element;

public class TimestampInfo_V2 {
    private static final String Copyright = "(C) COPYRIGHT Example Vendor Ltd., 2004, 2006. All Rights Reserved * Licensed Materials - Property of Example Vendor US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
    String pattern;
    String group;

    /**
     * No Argument Constructor
     */
    public TimestampInfo_V2() {
    }

    /**
     * Construtor
     * 
     * <timestampInfo pattern="^2349*" group="1" />
     * 
     * @param elm
     *            the timestampInfo element, or null
     */
    public TimestampInfo_V2(Element elm) {
        // A null element leaves pattern and group null. Otherwise a missing attribute gives an
        // empty string. group is kept as text and is not parsed to a number.
        if (elm != null) {
            pattern = elm.getAttribute("pattern");
            group = elm.getAttribute("group");
        }
    }

    /**
     * @return Returns the group.
     */
    public String getGroup() {
        return group;
    }

    /**
     * @return Returns the pattern.
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * @param group
     *            The group to set.
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * @param pattern
     *            The pattern to set.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

}
