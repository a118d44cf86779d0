/*
 * Represents one post in a list: id, publish time, title, abstract, display style and thumbnails.
 * The fields are filled by Gson by field name.
 */
package com.tf.mixReader.model.douban;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class doubanStory {

	private String id;
	private String published_time;
	/**
	 * The JSON key "abstract" cannot be a Java field name, so it is mapped to sabstract here.
	 */
	@SerializedName("abstract")
	private String sabstract;
	/**
	 * Thumbnails come as a list of thumbs_detail entries, and the list may be null if the JSON has
	 * no such key.
	 */
	private ArrayList<thumbs_detail> thumbs;
	private String display_style;
	private String title;


	public doubanStory() {
		super();
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPublished_time() {
		return published_time;
	}

	public void setPublished_time(String published_time) {
		this.published_time = published_time;
	}

	public String getSabstract() {
		return sabstract;
	}

	public void setSabstract(String sabstract) {
		this.sabstract = sabstract;
	}

	public ArrayList<thumbs_detail> getThumbs() {
		return thumbs;
	}

	public void setThumbs(ArrayList<thumbs_detail> thumbs) {
		this.thumbs = thumbs;
	}

	public String getDisplay_style() {
		return display_style;
	}

	public void setDisplay_style(String display_style) {
		this.display_style = display_style;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	

}
