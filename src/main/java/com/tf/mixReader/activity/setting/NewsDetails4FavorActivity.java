/*
 * Shows a saved favourite by loading the page at the url extra straight into the shared WebView.
 * The view and back button are looked up first, so showFavor always finds mWebView set.
 */
package com.tf.mixReader.activity.setting;

import android.os.Bundle;

import com.tf.mixReader.R;
import com.tf.mixReader.activity.WebDetailActivity;

/**
 * 收藏详情: opens the favourite's page (the "url" extra) in a WebView.
 */
public class NewsDetails4FavorActivity extends WebDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favor_detail_layout);

		initWebView();
		initBackButton();

		showFavor();
	}

	/**
	 * 显示收藏内容
	 */
	protected void showFavor() {
		// Subclasses override this to show stored content instead; it runs after initWebView.
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}
