/*
 * Shows one post from the 豆瓣一刻 feed. onCreate reads the title, picture and id extras, wires the
 * share and favourite buttons, and starts getPost. A successful getPost fills ShareTitle and
 * ShareUrl, renders the post in the WebView and then calls isFavor, which marks the favourite
 * button if the logged-in user already saved this link. Favor asks a user who is not logged in to
 * log in, and otherwise saves a Favorite_Table row; the dialog field lets onResume close the login
 * question when the user comes back.
 */
package com.tf.mixReader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.SaveListener;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.request.StringRequest;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.gson.Gson;
import com.tf.mixReader.R;
import com.tf.mixReader.activity.setting.Login_SystemActivity;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.customViews.CustomDialog;
import com.tf.mixReader.model.douban.detail.doubanDetailBean;
import com.tf.mixReader.model.favor.Favorite_Table;
import com.tf.mixReader.tools.BaseTool;
import com.tf.mixReader.tools.PublicMsg;
import com.tf.mixReader.tools.ToastUtil;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.concurrent.TimeUnit;

/**
 * 豆瓣一刻文章详情: loads the post named by the "id" extra, shows it in a WebView, shares it to
 * Sina and saves it as a favourite.
 */
public class NewsDetails4DouBan3Activity extends WebDetailActivity {

	ImageView ShareButton;// 分享
	ImageView FavorButton;// 收藏
	ProgressBarCircularIndeterminate progress;
	Gson gson;
	Dialog dialog;
	/**
	 * Set when the remote favourites count finds this link or a save succeeds; it stops Favor from
	 * saving the same post twice.
	 */
	boolean isFavored;

	/**
	 * ShareTitle and SharePicUrl start from the extras; ShareTitle and ShareUrl are replaced when
	 * the post loads, and ShareUrl stays null until then.
	 */
	String ShareUrl, ShareTitle, SharePicUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.douban2_news_detail_layout);
		// 友盟设置参数
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		gson = new Gson();

		progress = (ProgressBarCircularIndeterminate) findViewById(R.id.douban_progress);
		initWebView();
		initBackButton();

		Bundle bundle = getIntent().getExtras();
		ShareTitle = bundle.getString("title");
		SharePicUrl = bundle.getString("picurl");

		ShareButton = (ImageView) findViewById(R.id.ShareButton);
		ShareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareToSina("从'知豆了客户端'分享来自'豆瓣一刻'的文章《" + ShareTitle + "》,原文阅读路径:" + ShareUrl
						+ " 应用下载路径:" + "http://app.mi.com/detail/76944", SharePicUrl);
			}
		});

		FavorButton = (ImageView) findViewById(R.id.FavorButton);
		FavorButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Favor();
			}
		});

		// The request starts after the buttons are wired, so a click can come before the post has
		// loaded; Favor guards against that through ShareUrl.
		getPost(bundle.getString("id"));
	}

	/**
	 * 获取文章详情
	 */
	private void getPost(String id) {
		// The body is parsed as doubanDetailBean, and both success and failure hide the progress
		// circle.
		StringRequest request = new StringRequest(Request.Method.GET, "https://moment.douban.com/api/post/" + id, new Listener<String>() {
			@Override
			public void onNetworking() {
			}

			@Override
			public void onUsedCache() {
			}

			@Override
			public void onSuccess(String response) {
				doubanDetailBean bean = BaseTool.fromJson(gson, response, doubanDetailBean.class);
				if (bean == null) {
					// An empty or non-JSON body is a failed load.
					onError(null);
					return;
				}
				ShareTitle = bean.getTitle();
				// 文章链接: 短链接优先
				ShareUrl = bean.getShort_url() != null && bean.getShort_url().length() > 0 ? bean.getShort_url() : bean.getOriginal_url();
				// A post with no author shows just the 文/ prefix.
				String strAuthor = bean.getAuthor() != null ? bean.getAuthor().getName() : "";

				String css = "<link rel=\"stylesheet\" href=\"file:///android_asset/douban_layout.css\" type=\"text/css\">";
				String display = "<html>" + css + "</html><body><h2>" + ShareTitle + "</h2><p>文/" + strAuthor + "</p>"
						+ bean.getContent() + "</body>";
				mWebView.loadDataWithBaseURL(null, display, "text/html", "UTF-8", null);
				progress.setVisibility(View.GONE);
				// Called only here, after ShareUrl is set, because the favourite query matches on
				// that link.
				isFavor();
			}

			@Override
			public void onError(NetroidError error) {
				ToastUtil.ErrorImageToast(NewsDetails4DouBan3Activity.this, "获取文章数据失败!", "short");
				progress.setVisibility(View.GONE);
			}
		});
		// With forced update off and a 60-minute expiry, opening the same post again within the
		// hour is served from the request queue's disk cache.
		request.setForceUpdate(false);
		request.setCacheExpireTime(TimeUnit.MINUTES, 60);
		Netroid.mRequestQueue.add(request);
	}

	/**
	 * 已登录时查询此文章是否已收藏
	 */
	private void isFavor() {
		// Without a logged-in UID the button stays unselected and no query is sent.
		if (PublicMsg.UID != null && !PublicMsg.UID.equals("")) {
			BmobQuery<Favorite_Table> query = new BmobQuery<Favorite_Table>();
			query.addWhereEqualTo("uid", PublicMsg.UID);
			query.addWhereEqualTo("url", ShareUrl);
			// Counts the rows with this user's uid and this url, and any count above zero selects
			// the button. A failed count leaves isFavored false, so a later click still tries to
			// save.
			query.count(this, Favorite_Table.class, new CountListener() {

				@Override
				public void onSuccess(int count) {
					if (count > 0) {
						FavorButton.setSelected(true);
						isFavored = true;
					}
				}

				@Override
				public void onFailure(int arg0, String arg1) {

				}
			});
		}
	}

	/**
	 * 收藏: 未登录时询问是否登录
	 */
	private void Favor() {
		// When not logged in, shows a yes/no dialog. Yes starts the login screen but leaves the
		// dialog open, and onResume closes it on the way back.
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
		} else if (isFavored) {
			// Already saved: only a confirmation toast is shown, and no second row is written.
			ToastUtil.RightImageToast(NewsDetails4DouBan3Activity.this, "已成功收藏过此文章!", "short");
		} else if (ShareUrl != null) {
			// 文章加载完成后才有链接
			Favorite_Table ft = new Favorite_Table();
			ft.setTitle(ShareTitle);
			ft.setUrl(ShareUrl);
			ft.setPicUrl(SharePicUrl);
			ft.setUid(PublicMsg.UID);
			// The button is selected only when the save succeeds, so a failed save can be retried
			// with another click.
			ft.save(this, new SaveListener() {

				@Override
				public void onSuccess() {
					FavorButton.setSelected(true);
					isFavored = true;
					ToastUtil.RightImageToast(NewsDetails4DouBan3Activity.this, "已成功收藏此文章!", "short");
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					ToastUtil.ErrorImageToast(NewsDetails4DouBan3Activity.this, "文章收藏失败!", "short");
				}
			});
		}
	}

	@Override
	protected void onResume() {
		// 从登录界面返回时关闭询问对话框
		if (dialog != null) {
			// dialog stays null until the first login question, so this does nothing on earlier
			// resumes.
			dialog.dismiss();
		}
		super.onResume();
	}
}
