// Stands in for zrc.widget.SimpleFooter of the Zrc list library (no registry serves it): the
// load-more footer row, a spinner shown while more rows load, zero high otherwise.
package zrc.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class SimpleFooter extends LinearLayout {
	final ProgressBar circle;

	public SimpleFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		circle = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		circle.setPadding(pad, pad, pad, pad);
		addView(circle);
	}

	public void setCircleColor(int color) {
		circle.setIndeterminateTintList(ColorStateList.valueOf(color));
	}

	void showLoading() {
		circle.setVisibility(View.VISIBLE);
	}

	void hide() {
		circle.setVisibility(View.GONE);
	}
}
