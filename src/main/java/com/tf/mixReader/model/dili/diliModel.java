/*
 * getAlbum returns null when the parsed answer carries no album key.
 */
package com.tf.mixReader.model.dili;

import java.util.ArrayList;

/**
 * Holder for a list page response: the albums it carries.
 */
public class diliModel {

	private ArrayList<album> album;

	public ArrayList<album> getAlbum() {
		return album;
	}

}
