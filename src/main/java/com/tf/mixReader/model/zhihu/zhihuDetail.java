/*
 * Getters only over five strings; body is HTML, and share_url and image_source keep the answer's
 * underscored key names, so renaming those fields would break the mapping.
 */
package com.tf.mixReader.model.zhihu;

/**
 * Detail response for one story: the HTML body, its title, the head image with its source line
 * and the link to share.
 */
public class zhihuDetail {

	private String body;
	private String title;
	private String image;
	private String image_source;
	private String share_url;

	public String getBody() {
		return body;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getImage_source() {
		return image_source;
	}

	public String getShare_url() {
		return share_url;
	}

}
