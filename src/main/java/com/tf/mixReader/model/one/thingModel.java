/*
 * Its status field is named rs, unlike result in contentModel and picModel.
 */
package com.tf.mixReader.model.one;

/**
 * Pairs a result string (key rs) with one entTg. Either may be null, and nothing checks them.
 */
public class thingModel {
	private entTg entTg;
	private String rs;

	public entTg getEntTg() {
		return entTg;
	}

	public String getRs() {
		return rs;
	}
}
