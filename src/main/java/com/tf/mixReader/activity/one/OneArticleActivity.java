/*
 * Fetches the article for a date given in the intent extras as JSON through the shared Netroid
 * request queue, renders it in a WebView, and offers sharing to Sina Weibo or WeChat Moments.
 * onCreate sets up the share service and WeChat handlers, finds the views, reads CurrentDate and
 * sharePicUrl, and starts the request. After that it sets the WebView clients and the share
 * button. The request's success callback is the only place that fills ShareTitle, ShareUrl and
 * SharePicUrl and the header texts, so until a good response arrives those fields are null when a
 * share runs. The back key always closes the screen, and onDestroy tears down the WebView.
 */
package com.tf.mixReader.activity.one;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.request.StringRequest;
import com.google.gson.Gson;
import com.tf.mixReader.R;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.customViews.CustomDialog;
import com.tf.mixReader.model.one.contentModel;
import com.tf.mixReader.tools.BaseTool;
import com.tf.mixReader.tools.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.concurrent.TimeUnit;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class OneArticleActivity extends SwipeBackActivity {

	WebView mWebView;
	LinearLayout _layout;
	TextView title;// 文章标题
	TextView author;// 文章作者
	TextView LanMu;// 文章栏目类型
	TextView strContent;
	ImageView BackButton;// 后退
	ImageView ShareButton;// 分享
	Handler handler;
	String CurrentDate;
	Gson gson; // json解析类
	Dialog dialog;
	Dialog shareDialog;
	/**
	 * Holds the picture URL from the extras; it is copied into SharePicUrl only when the article
	 * loads successfully.
	 */
	private String sharePicUrl;

	String ShareUrl, ShareTitle, SharePicUrl;

	/**
	 * Looked up by a fixed descriptor string; ShareToSina and ShareToWeiXin each set its content
	 * just before posting.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_article_layout);

		// 友盟设置参数
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// 添加微信好友和朋友圈
		InitWeiXin();

		gson = new Gson();

		mWebView = (WebView) findViewById(R.id.news_detail_webView);
		_layout = (LinearLayout) findViewById(R.id.new_detail_layout);
		title = (TextView) findViewById(R.id.TextTitle);
		author = (TextView) findViewById(R.id.Author);
		LanMu = (TextView) findViewById(R.id.LanMu);
		strContent = (TextView) findViewById(R.id.strContent);
		initWebView();

		// 文章主体
		Bundle bundle = getIntent().getExtras();
		CurrentDate = bundle.getString("CurrentDate");
		sharePicUrl = bundle.getString("sharePicUrl");
		// 返回按钮设置
		BackButton = (ImageView) findViewById(R.id.BackButton);
		BackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OneArticleActivity.this.finish();
				OneArticleActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}

		});

		// 获取文章主体
		getArticleInfo(CurrentDate);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
			}
		});

		// 分享按钮设置
		ShareButton = (ImageView) findViewById(R.id.ShareButton);
		ShareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click builds a fresh dialog. The positive button shares to Sina and the
				// negative one to WeChat Moments, and each dismisses the dialog after starting its
				// share.
				shareDialog = null;
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(OneArticleActivity.this);
				customBuilder.setMessage("分享文章到哪个平台？").setPositiveButton("新浪微博", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ShareToSina();
						dialog.dismiss();
					}
				}).setNegativeButton("腾讯微信", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ShareToWeiXin();
						dialog.dismiss();
					}
				});
				shareDialog = customBuilder.create();
				shareDialog.show();
			}

		});

	}

	/**
	 * Posts the title and article link as text, plus the picture URL when it is non-empty. On
	 * failure the toast shows only the generic message, with "没有授权" added for code -101, and no
	 * error code.
	 */
	private void ShareToSina() {
		// 设置新浪回调地址
		mController.getConfig().setSinaCallbackUrl("https://api.weibo.com/oauth2/default.html");
		// 设置分享内容
		mController.setShareContent("从'知豆了客户端'分享来自'一个*ONE'的文章《" + ShareTitle + "》,原文阅读路径:" + ShareUrl
				+ " 应用下载路径:" + "http://app.mi.com/detail/76944");
		// 设置分享图片, 参数2为图片的url地址
		if (SharePicUrl != null && SharePicUrl.length() > 0)
			mController.setShareImage(new UMImage(OneArticleActivity.this, SharePicUrl));

		// 设置分享平台
		mController.postShare(OneArticleActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(OneArticleActivity.this, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				String showText = "";
				if (eCode == 200) {
					showText = "分享成功.";
				} else {
					showText = "分享失败 ";
					if (eCode == -101) {
						showText += "没有授权";
					}
				}
				Toast.makeText(OneArticleActivity.this, showText, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Registers two WeChat handlers with the same credentials: one for friends, and one flagged
	 * with setToCircle for Moments. It runs in onCreate so both are in the SDK before any WeChat
	 * share.
	 */
	private void InitWeiXin() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";

		// 支持微信好友
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

	}

	/**
	 * Builds Moments content from the title, with ShareUrl as the target link. The image is the
	 * app's launcher icon, not the article picture. A failed post shows its code in brackets, for
	 * example "分享失败[-101] 没有授权".
	 */
	private void ShareToWeiXin() {
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("来自《一个*ONE》的文章《" + ShareTitle + "》");
		circleMedia.setTitle("从'知豆了'客户端分享来自《一个*ONE》的文章《" + ShareTitle + "》");
		circleMedia.setTargetUrl(ShareUrl);
		Bitmap bt = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		circleMedia.setShareImage(new UMImage(this, bt));
		// 设置微信朋友圈分享内容
		mController.setShareMedia(circleMedia);

		// 设置分享到微信朋友圈
		mController.postShare(OneArticleActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(OneArticleActivity.this, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				String showText = "";
				if (eCode == 200) {
					showText = "分享成功.";
				} else {
					showText = "分享失败[" + eCode + "] ";
					if (eCode == -101) {
						showText += "没有授权";
					}
				}
				Toast.makeText(OneArticleActivity.this, showText, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 从网上获取指定日期的文章
	 * 
	 * @param CurrentDate
	 */
	private void getArticleInfo(String CurrentDate) {
		// The date is concatenated into the query string as is, with no encoding.
		StringRequest request = new StringRequest(Request.Method.GET,
				"http://bea.wufazhuce.com:7001/OneForWeb/one/getC_N?strDate=" + CurrentDate + "&strRow=1&strMs=1", new Listener<String>() {
					@Override
					public void onNetworking() {
					}

					@Override
					public void onUsedCache() {
					}

					@Override
					public void onSuccess(String response) {

						// An empty or non-JSON body gives null. Only a result equal to "SUCCESS" is
						// rendered, and anything else shows the error toast.
						contentModel yigeBean = BaseTool.fromJson(gson, response,
								contentModel.class);
						if (yigeBean != null&&"SUCCESS".equals(yigeBean.getResult())) {
							
							// These three share fields are set only here, so sharing works on the
							// loaded article's data only after this branch runs.
							ShareTitle = yigeBean.getContentEntity().getStrContTitle();
							ShareUrl = yigeBean.getContentEntity().getsWebLk();
							SharePicUrl = sharePicUrl;
							
							title.setText(ShareTitle);
							// The view named author gets the date converted by parseDateToEng, and
							// LanMu gets the "文/"-prefixed author.
							author.setText(BaseTool.parseDateToEng(yigeBean.getContentEntity().getStrContMarketTime()));
							LanMu.setText("文/"+yigeBean.getContentEntity().getStrContAuthor());
							String temp = "<link rel=\"stylesheet\" "
									+ "href=\"file:///android_asset/douban_layout.css\" "
									+ "type=\"text/css\">";
							// The stylesheet link is put straight in front of the content HTML,
							// with no html or body wrapper.
							String display = temp + yigeBean.getContentEntity().getStrContent();
							
							mWebView.loadDataWithBaseURL(null, display, "text/html", "UTF-8", null);
						} else {
							ToastUtil.ErrorImageToast(OneArticleActivity.this,
									"获取图文数据失败!", "short");
						}
					}
					@Override
					public void onError(NetroidError error) {
						// A network failure shows the same toast as a bad body, and the header
						// views and WebView are left unchanged.
						ToastUtil.ErrorImageToast(OneArticleActivity.this,
								"获取图文数据失败!", "short");

					}
				});
		// Not forcing an update and setting a 60-minute expiry lets a response cached within the
		// last hour answer the request instead of the network.
		request.setForceUpdate(false);
		request.setCacheExpireTime(TimeUnit.MINUTES, 60);
		Netroid.mRequestQueue.add(request);
	}

	private void initWebView() {
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 单列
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
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handleReturn = true;

		// Unlike link history in a browser, back here always closes the screen with the slide
		// animation; WebView history is never walked.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			handleReturn = true;
		} else {
			handleReturn = super.onKeyDown(keyCode, event);
		}
		return handleReturn;
	}

	@Override
	public void onDestroy() {
		// Detaches the WebView from its layout, stops and empties it, then destroys it before
		// calling super.
		_layout.removeView(mWebView);
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}
}
