// Stands in for SwipeBackLayout's me.imid.swipebacklayout.lib.app.SwipeBackActivity (no registry
// serves it): an Activity that finishes when a swipe starting at the left edge moves right far enough.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.MotionEvent;

public class SwipeBackActivity extends Activity {
	private float startX = -1;

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		float density = getResources().getDisplayMetrics().density;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// only a touch within 20dp of the left edge starts a swipe
			startX = e.getX() <= 20 * density ? e.getX() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// a third of the screen width to the right closes the screen
			if (startX >= 0 && e.getX() - startX > getResources().getDisplayMetrics().widthPixels / 3f) {
				startX = -1;
				finish();
				return true;
			}
			if (e.getActionMasked() == MotionEvent.ACTION_UP)
				startX = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			startX = -1;
		}
		return super.dispatchTouchEvent(e);
	}
}
