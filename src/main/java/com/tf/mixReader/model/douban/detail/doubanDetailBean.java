/*
 * Carries one post's detail as a Gson-mapped bean: original and short URLs, title, content,
 * author, photos and abstract. Each field has a plain getter and setter.
 */
package com.tf.mixReader.model.douban.detail;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class doubanDetailBean {

	private String original_url;
	private ArrayList<photos> photos;
	private String short_url;
	/**
	 * The JSON key "abstract" is a Java reserved word, so SerializedName maps it onto the field
	 * sabstract, and the accessors follow the field name.
	 */
	@SerializedName("abstract")
	private String sabstract;
	private author author;
	private String title;
	private String content;


	public doubanDetailBean() {
		super();
	}

	public String getOriginal_url() {
		return original_url;
	}

	public void setOriginal_url(String original_url) {
		this.original_url = original_url;
	}

	public ArrayList<photos> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<photos> photos) {
		this.photos = photos;
	}

	public String getShort_url() {
		return short_url;
	}

	public void setShort_url(String short_url) {
		this.short_url = short_url;
	}

	public String getSabstract() {
		return sabstract;
	}

	public void setSabstract(String sabstract) {
		this.sabstract = sabstract;
	}

	public author getAuthor() {
		return author;
	}

	public void setAuthor(author author) {
		this.author = author;
	}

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
	
	

}
