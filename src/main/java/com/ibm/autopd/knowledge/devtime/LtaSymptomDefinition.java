/*
 * Mutable record for one parsed symptom definition. Effect references accumulate through addEffect
 * in the order given, and getEffectList exposes the live Vector.
 */
package com.ibm.autopd.knowledge.devtime;

import java.util.Vector;

/**
 * Holds one parsed symptom definition: its uuid, the reference to its rule and the references to
 * its effects, in document order.
 */
public class LtaSymptomDefinition {

	public String uuid;
	public String rule;
	public Vector effectList = new Vector();

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void addEffect(String effect) {
		effectList.add(effect);
	}

	public Vector getEffectList() {
		return effectList;
	}
}
