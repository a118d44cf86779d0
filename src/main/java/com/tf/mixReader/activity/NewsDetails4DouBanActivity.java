package com.tf.mixReader.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.mixReader.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Shows one RSS article (Douban, ChuFang, Hahaha feeds) handed over in intent extras, styled by
 * douban_layout.css, with a back button and a share-to-Sina button.
 */
public class NewsDetails4DouBanActivity extends SwipeBackActivity {

	WebView mWebView;
	LinearLayout _layout;
	TextView title;//文章标题
	TextView author;//文章作者
	ImageView BackButton;//后退
	ImageView ShareButton;//分享

	String ShareUrl,ShareTitle,SharePicUrl;

	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.douban_news_detail_layout);
		//友盟设置参数
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		_layout = (LinearLayout) findViewById(R.id.new_detail_layout);
		mWebView = (WebView) findViewById(R.id.news_detail_webView);
		title = (TextView) findViewById(R.id.TextTitle);
		author = (TextView) findViewById(R.id.Author);
		initWebView();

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

		// 链接在本WebView中打开
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		//返回按钮设置
		BackButton = (ImageView) findViewById(R.id.BackButton);
		BackButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				NewsDetails4DouBanActivity.this.finish();
				NewsDetails4DouBanActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}

		});

		//分享按钮设置
		ShareButton = (ImageView) findViewById(R.id.ShareButton);
		ShareButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				//设置新浪回调地址
				mController.getConfig().setSinaCallbackUrl("https://api.weibo.com/oauth2/default.html");
				//设置分享内容
				mController.setShareContent("从'知豆了客户端'分享文章《" + ShareTitle + "》,原文阅读路径:"+ShareUrl+" 应用下载路径:"+"http://app.mi.com/detail/76944");
				//设置分享图片, 参数2为图片的url地址
				if(SharePicUrl != null && SharePicUrl.length() > 0)
					mController.setShareImage(new UMImage(NewsDetails4DouBanActivity.this,SharePicUrl));

				//设置分享平台
				mController.postShare(NewsDetails4DouBanActivity.this, SHARE_MEDIA.SINA,
						new SocializeListeners.SnsPostListener() {

							@Override
							public void onStart() {
								Toast.makeText(NewsDetails4DouBanActivity.this, "开始分享." , Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onComplete(SHARE_MEDIA platform, int eCode,
									SocializeEntity entity) {
								String showText = "";
								if (eCode == 200) {
									showText = "分享成功.";
								} else {
									showText = "分享失败";
									showText += "[" + eCode + "] ";
									if (eCode == -101) {
										showText += "没有授权";
									}
								}
								Toast.makeText(NewsDetails4DouBanActivity.this, showText , Toast.LENGTH_SHORT).show();
							}
						});
			}

		});
	}

	private void initWebView() {
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 单列
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);// 正常
		mWebView.getSettings().setJavaScriptEnabled(false);// 不启用
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.OFF);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handleReturn = true;
		// 先在网页历史中后退，无历史时关闭
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mWebView.canGoBack())
				mWebView.goBack();
			else {
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
		}
		else{
			handleReturn = super.onKeyDown(keyCode, event);
		}
		return handleReturn;
	}

	@Override
	public void onDestroy() {
		_layout.removeView(mWebView);
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}
}
