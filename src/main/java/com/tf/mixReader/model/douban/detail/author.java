/*
 * Getter only; name stays null if the answer lacks it.
 */
package com.tf.mixReader.model.douban.detail;

/**
 * The writer of a post; only the name is kept.
 */
public class author {

	private String name;

	public String getName() {
		return name;
	}

}
