/*
 * Extends BmobObject, so each instance is a row of the Bmob cloud store. Title, content, picUrl
 * and url have getters and setters, while uid can only be written, so code holding a row here
 * cannot read back whose it is.
 */
package com.tf.mixReader.model.favor;

import cn.bmob.v3.BmobObject;

/**
 * One favourite of a signed-in user (uid). An essay keeps its text in content; a post keeps its
 * url and picture instead.
 */
public class Favorite_Table extends BmobObject {

	private String title;
	private String content;
	private String uid;
	private String picUrl;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
