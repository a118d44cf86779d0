/*
 * getStories returns null when the answer has no stories key.
 */
package com.tf.mixReader.model.zhihu;

import java.util.ArrayList;

/**
 * Holder for one day's list response: the stories it carries.
 */
public class zhihuBean {

	private ArrayList<zhihuStory> stories;

	public ArrayList<zhihuStory> getStories() {
		return stories;
	}

}
