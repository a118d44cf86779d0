/*
 * Getters only; content is HTML, and each field stays null when the answer omits its key.
 */
package com.tf.mixReader.model.yiwen;

/**
 * The day's essay, filled by Gson from the top-level keys: title, author and the HTML content.
 */
public class YiwenModel {

	private String title;
	private String author;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

}
