// Stands in for com.gc.materialdesign.views.ProgressBarDeterminate of the MaterialDesign library (no
// registry serves it): a horizontal platform ProgressBar over 0..100; larger values show it full.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarDeterminate extends ProgressBar {
	public ProgressBarDeterminate(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		setMax(100); // ProgressBar clamps setProgress to max
	}
}
