// Stands in for zrc.widget.SimpleHeader of the Zrc list library (no registry serves it): the refresh
// header row, a spinner and a line of text, zero high while hidden.
package zrc.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SimpleHeader extends LinearLayout {
	final ProgressBar circle;
	final TextView text;

	public SimpleHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		circle = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		circle.setPadding(pad, pad, pad, pad);
		text = new TextView(context);
		text.setPadding(pad, pad, pad, pad);
		addView(circle);
		addView(text);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	public void setCircleColor(int color) {
		circle.setIndeterminateTintList(ColorStateList.valueOf(color));
	}

	void showLoading() {
		circle.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
		text.setText("加载中…");
	}

	void showMessage(String msg) {
		circle.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		text.setText(msg);
	}

	void hide() {
		circle.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
	}
}
