/*
 * Holds a detail page's total count, kept as a string, and its list of picture entries, with plain
 * getters and setters.
 */
package com.tf.mixReader.model.dili.detail;

import java.util.ArrayList;

public class diliDetailModel {

	private String counttotal;
	private ArrayList<picture> picture;
	
	public diliDetailModel() {
		super();
	}

	public String getCounttotal() {
		return counttotal;
	}

	public void setCounttotal(String counttotal) {
		this.counttotal = counttotal;
	}

	public ArrayList<picture> getPicture() {
		return picture;
	}

	public void setPicture(ArrayList<picture> picture) {
		this.picture = picture;
	}

	
	
}
