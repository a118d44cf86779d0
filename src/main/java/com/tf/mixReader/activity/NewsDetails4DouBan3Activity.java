package com.tf.mixReader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.request.StringRequest;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.gson.Gson;
import com.tf.mixReader.R;
import com.tf.mixReader.activity.setting.Login_SystemActivity;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.customViews.CustomDialog;
import com.tf.mixReader.model.douban.detail.doubanDetailBean;
import com.tf.mixReader.model.favor.Favorite_Table;
import com.tf.mixReader.tools.PublicMsg;
import com.tf.mixReader.tools.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.concurrent.TimeUnit;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 豆瓣一刻文章详情: loads the post named by the "id" extra, shows it in a WebView, shares it to
 * Sina and saves it as a favourite.
 */
public class NewsDetails4DouBan3Activity extends SwipeBackActivity {

	WebView mWebView;
	ImageView BackButton;// 后退
	ImageView ShareButton;// 分享
	ImageView FavorButton;// 收藏
	ProgressBarCircularIndeterminate progress;
	Gson gson;
	Dialog dialog;

	String ShareUrl, ShareTitle, SharePicUrl;

	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.douban2_news_detail_layout);
		// 友盟设置参数
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		gson = new Gson();

		mWebView = (WebView) findViewById(R.id.news_detail_webView);
		progress = (ProgressBarCircularIndeterminate) findViewById(R.id.douban_progress);
		initWebView();

		Bundle bundle = getIntent().getExtras();
		ShareTitle = bundle.getString("title");
		SharePicUrl = bundle.getString("picurl");

		BackButton = (ImageView) findViewById(R.id.BackButton);
		BackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NewsDetails4DouBan3Activity.this.finish();
				NewsDetails4DouBan3Activity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		ShareButton = (ImageView) findViewById(R.id.ShareButton);
		ShareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareToSina();
			}
		});

		FavorButton = (ImageView) findViewById(R.id.FavorButton);
		FavorButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Favor();
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		getPost(bundle.getString("id"));
	}

	/**
	 * 获取文章详情
	 */
	private void getPost(String id) {
		StringRequest request = new StringRequest(0, "https://moment.douban.com/api/post/" + id, new Listener<String>() {
			@Override
			public void onNetworking() {
			}

			@Override
			public void onUsedCache() {
			}

			@Override
			public void onSuccess(String response) {
				doubanDetailBean bean = gson.fromJson(response, doubanDetailBean.class);
				ShareTitle = bean.getTitle();
				// 文章链接: 短链接优先
				ShareUrl = bean.getShort_url() != null && bean.getShort_url().length() > 0 ? bean.getShort_url() : bean.getOriginal_url();
				String strAuthor = bean.getAuthor() != null ? bean.getAuthor().getName() : "";

				String css = "<link rel=\"stylesheet\" href=\"file:///android_asset/douban_layout.css\" type=\"text/css\">";
				String display = "<html>" + css + "</html><body><h2>" + ShareTitle + "</h2><p>文/" + strAuthor + "</p>"
						+ bean.getContent() + "</body>";
				mWebView.loadDataWithBaseURL(null, display, "text/html", "UTF-8", null);
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onError(NetroidError error) {
				ToastUtil.ErrorImageToast(NewsDetails4DouBan3Activity.this, "获取文章数据失败!", "short");
				progress.setVisibility(View.GONE);
			}
		});
		request.setForceUpdate(false);
		request.setCacheExpireTime(TimeUnit.MINUTES, 60);
		Netroid.mRequestQueue.add(request);
	}

	private void ShareToSina() {
		// 设置新浪回调地址
		mController.getConfig().setSinaCallbackUrl("https://api.weibo.com/oauth2/default.html");
		// 设置分享内容
		mController.setShareContent("从'知豆了客户端'分享来自'豆瓣一刻'的文章《" + ShareTitle + "》,原文阅读路径:" + ShareUrl
				+ " 应用下载路径:" + "http://app.mi.com/detail/76944");
		if (SharePicUrl != null && SharePicUrl.length() > 0)
			mController.setShareImage(new UMImage(NewsDetails4DouBan3Activity.this, SharePicUrl));

		mController.postShare(NewsDetails4DouBan3Activity.this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(NewsDetails4DouBan3Activity.this, "开始分享.", Toast.LENGTH_SHORT).show();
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
				Toast.makeText(NewsDetails4DouBan3Activity.this, showText, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 收藏: 未登录时询问是否登录
	 */
	private void Favor() {
		if (PublicMsg.UID == null || PublicMsg.UID.equals("")) {
			dialog = null;
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(NewsDetails4DouBan3Activity.this);
			customBuilder.setMessage("是否登录新浪微博？").setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setClass(NewsDetails4DouBan3Activity.this, Login_SystemActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog = customBuilder.create();
			dialog.show();
		} else if (ShareUrl != null) {
			// 文章加载完成后才有链接
			Favorite_Table ft = new Favorite_Table();
			ft.setTitle(ShareTitle);
			ft.setUrl(ShareUrl);
			ft.setPicUrl(SharePicUrl);
			ft.setUid(PublicMsg.UID);
			ft.save(this, new SaveListener() {

				@Override
				public void onSuccess() {
					ToastUtil.RightImageToast(NewsDetails4DouBan3Activity.this, "已成功收藏此文章!", "short");
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					ToastUtil.ErrorImageToast(NewsDetails4DouBan3Activity.this, "文章收藏失败!", "short");
				}
			});
		}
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handleReturn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack())
				mWebView.goBack();
			else {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		} else {
			handleReturn = super.onKeyDown(keyCode, event);
		}
		return handleReturn;
	}

	@Override
	protected void onResume() {
		// 从登录界面返回时关闭询问对话框
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onResume();
	}
}
