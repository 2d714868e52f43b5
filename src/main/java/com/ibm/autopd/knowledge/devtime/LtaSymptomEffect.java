/*
 * Mutable record pairing an effect's uuid with its recommendation text; the uuid has only a setter
 * and is read through the public field.
 */
package com.ibm.autopd.knowledge.devtime;

/**
 * Holds one parsed symptom effect: its uuid and the recommendation message that the extractor
 * writes for the symptoms that refer to it.
 */
public class LtaSymptomEffect {

	public String uuid;
	public String recommendationMessage;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getRecommendationMessage() {
		return recommendationMessage;
	}

	public void setRecommendationMessage(String recommendationMessage) {
		this.recommendationMessage = recommendationMessage;
	}
}
