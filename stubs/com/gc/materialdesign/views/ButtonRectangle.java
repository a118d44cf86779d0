// Stands in for com.gc.materialdesign.views.ButtonRectangle of the MaterialDesign library (no
// registry serves it): the platform button, showing its android:text.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {
	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
