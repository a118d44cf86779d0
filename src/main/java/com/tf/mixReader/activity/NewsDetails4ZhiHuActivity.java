package com.tf.mixReader.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.duowan.mobile.netroid.request.StringRequest;
import com.google.gson.Gson;
import com.tf.mixReader.R;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.zhihu.zhihuDetail;
import com.tf.mixReader.tools.ToastUtil;

import java.util.concurrent.TimeUnit;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 知乎日报文章详情: loads the story whose id is the "DESCRIPTION" extra and shows its picture,
 * title and body.
 */
public class NewsDetails4ZhiHuActivity extends SwipeBackActivity {

	WebView mWebView;
	NetworkImageView titleImage;// 题图
	TextView imageSource;// 图片来源
	TextView titleString;// 文章标题
	ImageView BackButton;// 后退
	Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhihu_news_detail_layout);
		gson = new Gson();

		mWebView = (WebView) findViewById(R.id.news_detail_webView);
		titleImage = (NetworkImageView) findViewById(R.id.titleImage);
		imageSource = (TextView) findViewById(R.id.imageSource);
		titleString = (TextView) findViewById(R.id.titleString);
		initWebView();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		BackButton = (ImageView) findViewById(R.id.BackButton);
		BackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NewsDetails4ZhiHuActivity.this.finish();
				NewsDetails4ZhiHuActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		getStory(getIntent().getStringExtra("DESCRIPTION"));
	}

	/**
	 * 获取指定id的文章
	 */
	private void getStory(String id) {
		StringRequest request = new StringRequest(0, "http://news.at.zhihu.com/api/3/news/" + id, new Listener<String>() {
			@Override
			public void onNetworking() {
			}

			@Override
			public void onUsedCache() {
			}

			@Override
			public void onSuccess(String response) {
				zhihuDetail detail = gson.fromJson(response, zhihuDetail.class);
				titleImage.setImageUrl(detail.getImage(), Netroid.mImageLoader);
				imageSource.setText(detail.getImage_source());
				titleString.setText(detail.getTitle());
				String css = "<link rel=\"stylesheet\" href=\"file:///android_asset/douban_layout.css\" type=\"text/css\">";
				String display = "<html>" + css + "</html><body>" + detail.getBody() + "</body>";
				mWebView.loadDataWithBaseURL(null, display, "text/html", "UTF-8", null);
			}

			@Override
			public void onError(NetroidError error) {
				ToastUtil.ErrorImageToast(NewsDetails4ZhiHuActivity.this, "获取知乎日报数据失败!", "short");
			}
		});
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
}
