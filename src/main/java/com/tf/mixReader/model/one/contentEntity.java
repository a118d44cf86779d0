/*
 * Getters only over five strings. The market time stays raw text; BaseTool.parseDateToEng turns a
 * leading yyyy-MM-dd into an English date such as Jan 6, 2025 and hands any other text back
 * unchanged.
 */
package com.tf.mixReader.model.one;

/**
 * Plain holder of the day's article: title, web link, market time as raw text, author and HTML.
 */
public class contentEntity {
	private String strContTitle;
	private String sWebLk;
	private String strContMarketTime;
	private String strContAuthor;
	private String strContent;

	public String getStrContTitle() {
		return strContTitle;
	}

	/**
	 * Named as questionAdEntity's getsWebLk, after the field sWebLk.
	 */
	public String getsWebLk() {
		return sWebLk;
	}

	public String getStrContMarketTime() {
		return strContMarketTime;
	}

	public String getStrContAuthor() {
		return strContAuthor;
	}

	public String getStrContent() {
		return strContent;
	}
}
