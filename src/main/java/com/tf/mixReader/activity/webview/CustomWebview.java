/*
 * Forwards every scroll change of this WebView to one listener after the normal handling; with no
 * listener set, the scroll is only handled normally.
 */
package com.tf.mixReader.activity.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling to a ScrollInterface.
 */
public class CustomWebview extends WebView {
	private ScrollInterface mScrollInterface;

	public CustomWebview(Context context) {
		super(context);
	}

	public CustomWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollInterface != null) {
			mScrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the reports.
	 */
	public void setOnCustomScrollChangeListener(ScrollInterface scrollInterface) {
		mScrollInterface = scrollInterface;
	}

	public interface ScrollInterface {
		/**
		 * Receives the new left and top scroll offsets followed by the old ones.
		 */
		public void onSChanged(int l, int t, int oldl, int oldt);
	}
}
