/*
 * Plain holder for one symptom: its pattern string and an append-only list of recommendation
 * strings. getRecommendationList returns the live Vector, so changes to it change the item.
 */
package com.ibm.autopd.knowledge;

import java.util.Vector;

/**
 * One symptom as the symptom data classes keep it: the regular expression of the log records it
 * matches and its recommendations (the recommendation texts, or their uuids for LTA symptoms), in
 * document order.
 */
public class PatternItem {

	private String pattern;
	private Vector recommendationList = new Vector();

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void addRecommendation(String recommendation) {
		recommendationList.add(recommendation);
	}

	public Vector getRecommendationList() {
		return recommendationList;
	}
}
