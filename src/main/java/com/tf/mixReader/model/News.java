/*
 * Plain mutable record whose fields are public and also have setters, so both paths write the same
 * value; id, click and substring have no getters.
 */
package com.tf.mixReader.model;

/**
 * One feed item. PullParseService fills it through the setters, DBManager writes the public
 * fields straight from its cursor; id and click come from the table only, shareurl and substring
 * from the feed only.
 */
public class News {

	/**
	 * Stays 0 on an object built from the feed, since nothing here sets it.
	 */
	public int id;
	public int click;
	public String title;
	public String image;
	public String description;
	/**
	 * Date kept as text; the cache's pages are ordered by it, newest first.
	 */
	public String subdate;
	/**
	 * The section a row belongs to; the cache skips a repeated title only within the same program.
	 */
	public String program;
	public String author;
	public String shareurl;
	public String substring;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubdate() {
		return subdate;
	}

	public void setSubdate(String subdate) {
		this.subdate = subdate;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public void setSubstring(String substring) {
		this.substring = substring;
	}

}
