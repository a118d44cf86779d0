/*
 * Getters only; content, author and url come from JSON keys of those names, and an album page
 * shows content followed by author.
 */
package com.tf.mixReader.model.dili.detail;

/**
 * One picture of an album, filled by Gson: its caption, its photographer and its image url.
 */
public class picture {

	private String content;
	private String author;
	private String url;

	public String getContent() {
		return content;
	}

	public String getAuthor() {
		return author;
	}

	public String getUrl() {
		return url;
	}

}
