/*
 * Gives read access to the parsed article and its status text through two getters; no setters
 * exist.
 */
package com.tf.mixReader.model.one;

/**
 * Pairs a result string with one contentEntity. Either may be null, and nothing checks them.
 */
public class contentModel {
	private contentEntity contentEntity;
	private String result;

	public contentEntity getContentEntity() {
		return contentEntity;
	}

	public String getResult() {
		return result;
	}
}
