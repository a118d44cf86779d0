/*
 * Both sizes share the nested image type, and either stays null when the answer omits it. Width
 * and height are strings, so a caller parses them into numbers before using them for layout.
 */
package com.tf.mixReader.model.douban;

/**
 * One thumbnail of a post in two sizes. Width and height stay text, as the adapter parses them.
 */
public class thumbs_detail {

	private image medium;
	private image small;

	public image getMedium() {
		return medium;
	}

	public image getSmall() {
		return small;
	}

	/**
	 * One picture size: its url and its pixel size as text.
	 */
	public static class image {

		private String url;
		private String width;
		private String height;

		public String getUrl() {
			return url;
		}

		public String getWidth() {
			return width;
		}

		public String getHeight() {
			return height;
		}

	}

}
