/*
 * Single no-argument callback that implementers receive when an image is touched.
 */
package com.tf.mixReader.activity.webview;

public interface OnImageTouchedListener {
    public void onImageTouched();
}
