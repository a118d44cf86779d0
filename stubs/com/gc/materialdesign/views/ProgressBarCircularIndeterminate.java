// Stands in for com.gc.materialdesign.views.ProgressBarCircularIndeterminate of the MaterialDesign
// library (no registry serves it): the platform's indeterminate spinner.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarCircularIndeterminate extends ProgressBar {
	public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
