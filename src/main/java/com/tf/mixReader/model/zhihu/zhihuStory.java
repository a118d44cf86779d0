/*
 * images is null when the answer omits it and may be empty, so taking its first element needs a
 * check.
 */
package com.tf.mixReader.model.zhihu;

/**
 * One story of a list response, filled by Gson. The id is a JSON number kept as text; images is
 * an array of which the list shows the first.
 */
public class zhihuStory {

	private String id;
	private String title;
	private String[] images;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String[] getImages() {
		return images;
	}

}
