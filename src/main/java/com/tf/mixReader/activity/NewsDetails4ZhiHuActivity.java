/*
 * Shows one 知乎日报 story: onCreate wires the WebView and back button, then getStory fetches the
 * story by the id carried in the DESCRIPTION extra. On a parsed response the header picture goes
 * through the shared image loader, the picture credit and title fill their text views, and the
 * body is wrapped with the stylesheet and loaded into the WebView. An unreadable or failed
 * response only shows an error toast and leaves the page empty.
 */
package com.tf.mixReader.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.duowan.mobile.netroid.request.StringRequest;
import com.google.gson.Gson;
import com.tf.mixReader.R;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.zhihu.zhihuDetail;
import com.tf.mixReader.tools.BaseTool;
import com.tf.mixReader.tools.ToastUtil;

import java.util.concurrent.TimeUnit;

/**
 * 知乎日报文章详情: loads the story whose id is the "DESCRIPTION" extra and shows its picture,
 * title and body.
 */
public class NewsDetails4ZhiHuActivity extends WebDetailActivity {

	NetworkImageView titleImage;// 题图
	TextView imageSource;// 图片来源
	TextView titleString;// 文章标题
	Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhihu_news_detail_layout);
		gson = new Gson();

		titleImage = (NetworkImageView) findViewById(R.id.titleImage);
		imageSource = (TextView) findViewById(R.id.imageSource);
		titleString = (TextView) findViewById(R.id.titleString);
		initWebView();
		initBackButton();

		getStory(getIntent().getStringExtra("DESCRIPTION"));
	}

	/**
	 * 获取指定id的文章
	 */
	private void getStory(String id) {
		// Responses are parsed into zhihuDetail with the activity's single Gson instance.
		StringRequest request = new StringRequest(Request.Method.GET, "http://news.at.zhihu.com/api/3/news/" + id, new Listener<String>() {
			@Override
			public void onNetworking() {
			}

			@Override
			public void onUsedCache() {
			}

			@Override
			public void onSuccess(String response) {
				zhihuDetail detail = BaseTool.fromJson(gson, response, zhihuDetail.class);
				if (detail == null) {
					// An empty or non-JSON body is a failed load.
					onError(null);
					return;
				}
				// The picture is fetched through Netroid.mImageLoader, so Netroid.init must
				// already have run.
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
		// With forced update off and a 60-minute expiry, reopening the same story within the hour
		// uses the cached response instead of the network.
		request.setForceUpdate(false);
		request.setCacheExpireTime(TimeUnit.MINUTES, 60);
		Netroid.mRequestQueue.add(request);
	}
}
