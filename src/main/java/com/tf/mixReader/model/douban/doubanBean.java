/*
 * Holds a list of posts as doubanStory items together with a count kept as a string, with plain
 * accessors and no link between the two.
 */
package com.tf.mixReader.model.douban;

import java.util.ArrayList;

public class doubanBean {

	private String count;
	private ArrayList<doubanStory> posts;

	public doubanBean() {
		super();
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ArrayList<doubanStory> getPosts() {
		return posts;
	}

	public void setPosts(ArrayList<doubanStory> posts) {
		this.posts = posts;
	}
	
}
