/*
 * Pairs a report label with the name of the Ant property whose value is shown after it; both are
 * fixed at construction.
 */
package com.ibm.autopd.extract.sharedelements;

/**
 * One &lt;propertyForReport label="..." AntProperty="..."/&gt; of a product: the Ant property
 * whose value the report shows, and the label shown before it.
 */
public class PropInfo_V2 {

	String label;
	String property;

	public PropInfo_V2(String label, String property) {
		this.label = label;
		this.property = property;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @return the name of the Ant property.
	 */
	public String getProperty() {
		return property;
	}
}
