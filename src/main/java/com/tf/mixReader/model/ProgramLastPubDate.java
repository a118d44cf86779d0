/*
 * Callers write the public fields directly; a missing row comes back with pubDate null.
 */
package com.tf.mixReader.model;

/**
 * One row of the lastpubdate table: a program name and the date text of its last update.
 */
public class ProgramLastPubDate {

	public String programName;
	public String pubDate;

	public String getProgramName() {
		return programName;
	}

	public String getPubDate() {
		return pubDate;
	}

}
