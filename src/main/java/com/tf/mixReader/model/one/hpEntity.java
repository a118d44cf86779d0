/*
 * Getters only over four strings; strContent here is the caption line, not the article HTML that
 * contentEntity's field of the same name holds.
 */
package com.tf.mixReader.model.one;

/**
 * Plain holder of the day's picture: its url, title, author and the line of text under it.
 */
public class hpEntity {
	private String strThumbnailUrl;
	private String strHpTitle;
	private String strAuthor;
	private String strContent;

	public String getStrThumbnailUrl() {
		return strThumbnailUrl;
	}

	public String getStrHpTitle() {
		return strHpTitle;
	}

	public String getStrAuthor() {
		return strAuthor;
	}

	public String getStrContent() {
		return strContent;
	}
}
