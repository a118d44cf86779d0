/*
 * Shows an RSS article whose text comes entirely from the intent extras, with no network request.
 * TITLE and AUTHOR go into the header views, and DESCRIPTION is wrapped in the stylesheet page and
 * loaded into the WebView. SHAREURL and FIRSTIMAGE feed the share button.
 */
package com.tf.mixReader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.mixReader.R;
import com.umeng.socialize.sso.SinaSsoHandler;

/**
 * Shows one RSS article (Douban, ChuFang, Hahaha feeds) handed over in intent extras, styled by
 * douban_layout.css, with a back button and a share-to-Sina button.
 */
public class NewsDetails4DouBanActivity extends WebDetailActivity {

	LinearLayout _layout;
	TextView title;//文章标题
	TextView author;//文章作者
	ImageView ShareButton;//分享

	String ShareUrl,ShareTitle,SharePicUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.douban_news_detail_layout);
		//友盟设置参数
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		_layout = (LinearLayout) findViewById(R.id.new_detail_layout);
		title = (TextView) findViewById(R.id.TextTitle);
		author = (TextView) findViewById(R.id.Author);
		initWebView();
		initBackButton();

		//文章主体
		Bundle bundle = getIntent().getExtras();
		ShareTitle = bundle.getString("TITLE");
		ShareUrl = bundle.getString("SHAREURL");
		SharePicUrl = bundle.getString("FIRSTIMAGE");
		title.setText(ShareTitle);
		author.setText("文/" + bundle.getString("AUTHOR"));

		String temp = "<link rel=\"stylesheet\" "
				+ "href=\"file:///android_asset/douban_layout.css\" "
				+ "type=\"text/css\">";
		String display = "<html>" + temp + "</html><body>"
				+ bundle.getString("DESCRIPTION") + "</body>";
		mWebView.loadDataWithBaseURL(null, display, "text/html", "UTF-8", null);

		//分享按钮设置
		ShareButton = (ImageView) findViewById(R.id.ShareButton);
		ShareButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				ShareToSina("从'知豆了客户端'分享文章《" + ShareTitle + "》,原文阅读路径:"+ShareUrl+" 应用下载路径:"+"http://app.mi.com/detail/76944", SharePicUrl);
			}

		});
	}

	@Override
	public void onDestroy() {
		// Tear-down order: the WebView is taken out of its parent layout before it is stopped and
		// destroyed, and super.onDestroy runs last, after the view is gone.
		_layout.removeView(mWebView);
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}
}
