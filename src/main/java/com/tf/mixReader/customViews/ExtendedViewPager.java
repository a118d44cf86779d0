/*
 * Lets a zoomed picture inside the pager take horizontal drags until it reaches its edge, and only
 * then lets the pager turn the page.
 */
package com.tf.mixReader.customViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that lets a zoomed TouchImageView pan to its edge before the page turns.
 */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context) {
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Returning true tells the pager a child can still scroll, so it leaves the drag to the
		// TouchImageView; at the picture's edge, or when the picture fits the view, false lets the
		// page turn.
		if (v instanceof TouchImageView) {
			// dx > 0 drags the content right, i.e. shows what lies to the left.
			return ((TouchImageView) v).canScrollHorizontallyFroyo(-dx);
		}
		// Other views keep the pager's normal check.
		return super.canScroll(v, checkV, dx, x, y);
	}
}
