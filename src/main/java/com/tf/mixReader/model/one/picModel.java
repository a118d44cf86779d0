/*
 * Two getters read the picture entity and its status text; no setters exist.
 */
package com.tf.mixReader.model.one;

/**
 * Pairs a result string with the day's hpEntity. Either may be null, and nothing checks them.
 */
public class picModel {
	private hpEntity hpEntity;
	private String result;

	public hpEntity getHpEntity() {
		return hpEntity;
	}

	public String getResult() {
		return result;
	}
}
