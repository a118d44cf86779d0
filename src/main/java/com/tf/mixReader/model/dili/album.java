/*
 * Getters only; the three private fields take their values from JSON keys of the same names.
 */
package com.tf.mixReader.model.dili;

/**
 * One album of a list page, filled by Gson: id opens its pictures, url is its cover image.
 */
public class album {

	private String id;
	private String title;
	private String url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}
