/*
 * Opens one picture full screen: the URL from the image extra is loaded into a TouchImageView
 * through Netroid.displayImage, so the user can zoom and pan it. The back key closes the screen
 * with the same slide animation the detail screens use.
 */
package com.tf.mixReader.activity.image;

import android.os.Bundle;
import android.view.KeyEvent;

import com.tf.mixReader.R;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.customViews.TouchImageView;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 查看大图: shows the picture of the "image" extra in a zoomable view; with no picture it stays empty.
 */
public class SingleTouchImageViewActivity extends SwipeBackActivity {

	TouchImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_touchimageview);

		img = (TouchImageView) findViewById(R.id.img);
		String url = getIntent().getStringExtra("image");
		if (url != null && url.length() > 0)
			Netroid.displayImage(url, img);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			// Returning true consumes the key, so the default back handling does not finish the
			// activity a second time.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
