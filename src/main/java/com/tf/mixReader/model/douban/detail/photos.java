/*
 * Reuses thumbs_detail.image for its picture, so url, width and height are text here too, as in
 * thumbnails.
 */
package com.tf.mixReader.model.douban.detail;

import com.tf.mixReader.model.douban.thumbs_detail;

/**
 * One picture of a post's detail: the tag naming its place in the content and the picture.
 */
public class photos {

	private String tag_name;
	private thumbs_detail.image image;

	public String getTag_name() {
		return tag_name;
	}

	public thumbs_detail.image getImage() {
		return image;
	}

}
