/*
 * Carries one push message's text, read only through getAlert; the class has no setter.
 */
package com.tf.mixReader.customViews;

/**
 * The push message {"alert": "..."}; the alert text is the notification body.
 */
public class alertModel {

	private String alert;

	public String getAlert() {
		return alert;
	}

}
