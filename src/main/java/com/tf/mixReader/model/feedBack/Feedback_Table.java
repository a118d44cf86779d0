/*
 * Write-only record: both fields have setters and no getters, and the BmobObject base supplies the
 * storage.
 */
package com.tf.mixReader.model.feedBack;

import cn.bmob.v3.BmobObject;

/**
 * One feedback message: its text and the name the user gave.
 */
public class Feedback_Table extends BmobObject {

	private String content;
	private String userName;

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
