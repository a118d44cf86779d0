/*
 * Gives the detail screens their shared article viewer. A subclass sets its layout and then calls
 * initWebView and initBackButton, which look up news_detail_webView and BackButton in it, so both
 * ids must exist there. After that, mWebView keeps tapped links in place, the back key walks its
 * history before closing the screen, and ShareToSina posts text and an optional picture through
 * the share controller.
 */
package com.tf.mixReader.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tf.mixReader.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Base of the detail screens that show an article in a WebView: its settings, links kept in it,
 * back through its history, the back button and the share to Sina.
 */
public abstract class WebDetailActivity extends SwipeBackActivity {

	protected WebView mWebView;

	/**
	 * Obtained under a fixed key; subclasses set the Sina SSO handler on its config before
	 * sharing.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	protected void initWebView() {
		mWebView = (WebView) findViewById(R.id.news_detail_webView);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 单列
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);// 正常
		mWebView.getSettings().setJavaScriptEnabled(false);// 不启用
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Cached pages are shown even when stale, and the network is used only when nothing is
		// cached.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.OFF);
		// 链接在本WebView中打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps it in this WebView, so each
				// visited page enters the history that onKeyDown walks back through.
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 返回按钮: 关闭
	 */
	protected void initBackButton() {
		findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				close();
			}
		});
	}

	private void close() {
		finish();
		// Closing plays the same slide animation whether it comes from the button or the back key.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handleReturn = true;
		// 先在网页历史中后退，无历史时关闭
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mWebView must have been set by initWebView, since every back press reads its
			// history.
			if (mWebView.canGoBack())
				mWebView.goBack();
			else
				close();
		} else {
			// Other keys keep the default handling; the back key is always consumed here.
			handleReturn = super.onKeyDown(keyCode, event);
		}
		return handleReturn;
	}

	/**
	 * 分享到新浪微博: content 为分享文字, picUrl 为分享图片(可为空)
	 */
	protected void ShareToSina(String content, String picUrl) {
		// 设置新浪回调地址
		mController.getConfig().setSinaCallbackUrl("https://api.weibo.com/oauth2/default.html");
		// 设置分享内容
		mController.setShareContent(content);
		// 设置分享图片, 参数2为图片的url地址
		if (picUrl != null && picUrl.length() > 0)
			mController.setShareImage(new UMImage(this, picUrl));

		// 设置分享平台
		mController.postShare(this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(WebDetailActivity.this, "开始分享.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Example: code 200 shows 分享成功.; code -101 shows 分享失败[-101] 没有授权; any other code
				// shows only the bracketed number.
				String showText = "";
				if (eCode == 200) {
					showText = "分享成功.";
				} else {
					showText = "分享失败[" + eCode + "] ";
					if (eCode == -101) {
						showText += "没有授权";
					}
				}
				Toast.makeText(WebDetailActivity.this, showText, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
