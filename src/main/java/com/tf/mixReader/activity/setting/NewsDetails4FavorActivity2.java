/*
 * Shows a favourite whose HTML travels in the content extra. It reuses the parent's onCreate and
 * replaces only showFavor, which wraps the content with the jianshu stylesheet instead of loading
 * a URL.
 */
package com.tf.mixReader.activity.setting;

/**
 * 收藏详情: shows a favourite's stored HTML (the "content" extra, e.g. a Yiwen essay).
 */
public class NewsDetails4FavorActivity2 extends NewsDetails4FavorActivity {

	@Override
	protected void showFavor() {
		String css = "<link rel=\"stylesheet\" href=\"file:///android_asset/jianshu_layout.css\" type=\"text/css\">";
		String html = "<html>" + css + "</html><body>" + getIntent().getStringExtra("content") + "</body>";
		mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
}
