// Stands in for com.gc.materialdesign.views.CheckBox of the MaterialDesign library (no registry
// serves it): the platform check box, which keeps its state and toggles on a tap.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {
	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
