/*
 * Shows one daily essay per date in a WebView. The essay is fetched as JSON by date and parsed
 * with Gson. onCreateView builds the view once and wires four controls: previous and next buttons
 * that move CurrentDate by a day and call getAPI, a pull-to-refresh that jumps back to Today, and
 * a favourite button that saves the essay to a Bmob table for the logged-in user. After each
 * successful load, getAPI calls isFavor, which counts matching rows to set the favourite label and
 * isFavored. Touch and scroll listeners on the WebView hide and reveal the tool bar and header
 * strip, and lazyLoad fetches at most once when the view is ready and visible.
 */
package com.tf.mixReader.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.SaveListener;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.request.StringRequest;
import com.google.gson.Gson;
import com.tf.mixReader.R;
import com.tf.mixReader.activity.setting.Login_SystemActivity;
import com.tf.mixReader.activity.webview.CustomWebview;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.customViews.CustomDialog;
import com.tf.mixReader.model.favor.Favorite_Table;
import com.tf.mixReader.model.yiwen.YiwenModel;
import com.tf.mixReader.tools.BaseTool;
import com.tf.mixReader.tools.PublicMsg;
import com.tf.mixReader.tools.ToastUtil;

import java.util.concurrent.TimeUnit;

/**
 * 每日一文
 */
public class YiwenFragment extends LazyFragment {
	Gson gson;
	private View public_view;
	private TextView title, author, dayPre, dayNext, favor;
	private CustomWebview content;
	private LinearLayout up_layout, toolBar;
	private SwipeRefreshLayout yiwen_contaiter;
	/**
	 * Date of the essay on screen, in the dashed form BaseTool.getCurrentDate2 returns; getAPI
	 * always receives it with every dash removed.
	 */
	private String CurrentDate;
	private boolean isPrepared;
	private boolean autoRefresh = true;
	/**
	 * content_String keeps the last loaded essay body so the favourite button can save it; Today
	 * is fixed at first inflation and is where pull-to-refresh always returns.
	 */
	String content_String, Today;
	/**
	 * Set only by a successful save or by isFavor's count; while true, the favourite button shows
	 * a toast instead of saving again.
	 */
	boolean isFavored;
	/**
	 * Kept in a field so onResume can close the login prompt and recheck the favourite state after
	 * the user returns from the login screen.
	 */
	Dialog dialog;
	Handler handler;

	/**
	 * Set by any ACTION_MOVE on the WebView and cleared on ACTION_UP; the delayed tool bar reveal
	 * runs only if it is still false at that moment.
	 */
	private boolean isScroll = false;

	public static YiwenFragment newInstance() {
		return new YiwenFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is built only once per fragment instance; later calls reuse it, so
		// listeners and the first request are not set up again.
		if (public_view == null) {
			public_view = inflater.inflate(R.layout.yiwen_layout, null);
			title = (TextView) public_view.findViewById(R.id.title);
			author = (TextView) public_view.findViewById(R.id.author);
			content = (CustomWebview) public_view.findViewById(R.id.content);
			dayPre = (TextView) public_view.findViewById(R.id.day_pre);
			dayNext = (TextView) public_view.findViewById(R.id.day_next);
			favor = (TextView) public_view.findViewById(R.id.favor);
			yiwen_contaiter = (SwipeRefreshLayout) public_view.findViewById(R.id.yiwen_contaiter);
			up_layout = (LinearLayout) public_view.findViewById(R.id.up_layout);
			toolBar = (LinearLayout) public_view.findViewById(R.id.toolBar);
			yiwen_contaiter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Refresh always reloads today's essay, whatever date the arrows had reached.
					CurrentDate = Today;
					getAPI(Today.replace("-", ""));
				}
			});

			initWebView();
			CurrentDate = BaseTool.getCurrentDate2();
			Today = BaseTool.getCurrentDate2();
			getAPI(CurrentDate.replace("-", ""));
			dayPre.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					yiwen_contaiter.setRefreshing(true);
					// Steps back one day with no lower limit; the spinner is started first, and
					// getAPI's success or error callback stops it.
					StringBuilder sb = new StringBuilder(CurrentDate);
					CurrentDate = BaseTool.getSpecifiedDayBefore2(sb.toString());
					getAPI(CurrentDate.replace("-", ""));
				}
			});

			dayNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					yiwen_contaiter.setRefreshing(true);
					// A comparison result of zero or more means the shown date is today or later,
					// so moving forward is refused and the spinner is stopped at once.
					if (BaseTool.getDateCompareTo(CurrentDate, BaseTool.getCurrentDate2()) >= 0) {
						ToastUtil.WarnImageToast(getActivity(), "不能获取明天的数据", "short");
						yiwen_contaiter.setRefreshing(false);
					} else {
						StringBuilder sb = new StringBuilder(CurrentDate);
						CurrentDate = BaseTool.getSpecifiedDayAfter2(sb.toString());
						getAPI(CurrentDate.replace("-", ""));
					}
				}
			});

			favor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// With no logged-in user, a prompt offers the login screen instead of saving.
					if (PublicMsg.UID == null || PublicMsg.UID.equals("")) {
						dialog = null;
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
						customBuilder.setMessage("是否登录新浪微博？").setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setClass(getActivity(), Login_SystemActivity.class);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						// Stored in the field so onResume can dismiss it when the user comes back.
						dialog = customBuilder.create();
						dialog.show();
					} else {

						// The row ties the shown title and body to the user id; isFavor later
						// matches rows on uid and title only.
						Favorite_Table ft = new Favorite_Table();
						ft.setTitle(title.getText().toString());
						ft.setContent(content_String);
						ft.setUid(PublicMsg.UID);
						// On failure isFavored stays false, so another tap retries the save.
						if (!isFavored) {
							ft.save(getActivity(), new SaveListener() {

								@Override
								public void onSuccess() {
									favor.setText("已收藏");
									ToastUtil.RightImageToast(getActivity(), "已成功收藏此文章!", "short");
									isFavored = true;
								}

								@Override
								public void onFailure(int arg0, String arg1) {
									favor.setText("收   藏");
									ToastUtil.ErrorImageToast(getActivity(), "文章收藏失败!", "short");
								}
							});
						} else {
							ToastUtil.RightImageToast(getActivity(), "已成功收藏过此文章!", "short");
						}
					}
				}
			});

			yiwen_contaiter.setColorScheme(R.color.yiwen_color, R.color.whitesmoke, R.color.yiwen_color,
					R.color.whitesmoke);

			// The spinner shows until the first request reports success or error.
			yiwen_contaiter.setRefreshing(true);
			/**
			 * 动画设置
			 */
			TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 3000.0f, 0.0f);
			// animation slides a view in from 3000 pixels below over 500 ms; it reveals both the
			// tool bar and up_layout.
			animation.setDuration(500);
			animation.setRepeatCount(0);
			animation.setRepeatMode(Animation.INFINITE);

			// animation2 moves a view up by its own full height over 500 ms and is played when
			// up_layout is hidden.
			TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					-1.0f);
			animation2.setDuration(500);
			animation2.setRepeatCount(0);
			animation2.setRepeatMode(Animation.ABSOLUTE);

			TranslateAnimation animation3 = new TranslateAnimation(0.0f, 0.0f, 0.0f, 3000.0f);
			animation3.setDuration(500);
			animation3.setRepeatCount(0);
			animation3.setRepeatMode(Animation.ABSOLUTE);

			// Runs the delayed tool bar reveal on the thread that created this Handler.
			handler = new Handler();
			content.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Any move hides the tool bar; a touch down while it is hidden schedules a
					// reveal 500 ms later, which is skipped if a move arrives first.
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						toolBar.setVisibility(View.GONE);
						isScroll = true;
						break;
					case MotionEvent.ACTION_DOWN:
						if (toolBar.getVisibility() == View.GONE) {

							// 按下后若未滑动，延时重新显示工具栏
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (!isScroll) {
										Log.e("toolBar", "toolBar");
										toolBar.startAnimation(animation);
										toolBar.setVisibility(View.VISIBLE);
										isScroll = false;
									}
								}
							}, 500);
						}
						break;
					case MotionEvent.ACTION_UP:
						isScroll = false;
						break;
					}

					// Returning false leaves the event to the WebView, so scrolling still works.
					return false;
				}
			});

			content.setOnCustomScrollChangeListener(new CustomWebview.ScrollInterface() {

				@Override
				public void onSChanged(int l, int t, int oldl, int oldt) {
					float webViewContentHeight = content.getContentHeight() * content.getScale();
					float webViewCurrentHeight = (content.getHeight() + content.getScrollY());

					// At scroll offset 0 up_layout is shown with the slide-in; past 300 pixels it
					// slides away and is hidden; offsets from 1 to 300 leave it as it is.
					if (content.getScrollY() == 0) {
						// 到达顶部
						up_layout.setVisibility(View.VISIBLE);

						up_layout.setAnimation(animation);
						animation.startNow();
					} else if (content.getScrollY() > 300) {
						up_layout.startAnimation(animation2);
						up_layout.setVisibility(View.GONE);
					}

				}

			});

		}
		/**
		 * 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		 */
		ViewGroup parent = (ViewGroup) public_view.getParent();
		if (parent != null) {
			parent.removeView(public_view);
		}

		// lazyLoad needs this flag; it is set only after the views exist, so a fetch can fill
		// title and content.
		isPrepared = true;
		lazyLoad();
		return public_view;
	}

	/**
	 * Counts Favorite_Table rows with the current uid and this title, and any count above zero
	 * marks the essay favoured. When no user is logged in it does nothing, so the label and flag
	 * keep their previous values.
	 */
	private void isFavor(String title) {
		if (PublicMsg.UID != null && !PublicMsg.UID.equals("")) {
			BmobQuery<Favorite_Table> query = new BmobQuery<Favorite_Table>();
			query.addWhereEqualTo("uid", PublicMsg.UID);
			query.addWhereEqualTo("title", title);
			query.count(getActivity(), Favorite_Table.class, new CountListener() {

				@Override
				public void onSuccess(int count) {
					if (count > 0) {
						favor.setText("已收藏");
						isFavored = true;
					} else {
						favor.setText("收   藏");
						isFavored = false;
					}
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					// Unknown: the essay shows as not yet favoured, not as the previous one did.
					favor.setText("收   藏");
					isFavored = false;
				}
			});
		}
	}

	/**
	 * Requests the essay for a date given as digits only, with dashes already removed, then fills
	 * the title, author and WebView. With force update off, Netroid may answer from a cached
	 * response for up to 60 minutes. Success and failure both stop the refresh spinner.
	 */
	private void getAPI(String date) {
		StringRequest request = new StringRequest(Request.Method.GET, "http://api.meiriyiwen.com/v2/day?date=" + date + "&version=4",
				new Listener<String>() {
					@Override
					public void onNetworking() {
						// 正在请求网络数据
					}

					@Override
					public void onUsedCache() {
						// 数据已从缓存中成功取出
					}

					@Override
					public void onSuccess(final String response) {
						// 请求成功
						YiwenModel yiwenBean = BaseTool.fromJson(gson, response, YiwenModel.class);
						if (yiwenBean == null) {
							// An empty or non-JSON body is a failed load.
							onError(null);
							return;
						}

						title.setText(yiwenBean.getTitle());
						author.setText(yiwenBean.getAuthor());
						content_String = yiwenBean.getContent();
						// Wraps the essay body with a stylesheet from the app's assets, a light
						// grey background and bottom padding, then loads it as UTF-8 HTML.
						String css = "<link rel=\"stylesheet\" href=\"file:///android_asset/jianshu_layout.css\" type=\"text/css\">";
						String html = "<html>" + css + "</html><body bgcolor='" + "#F5F5F5" + "' padding-bottom='"
								+ "20px" + "'>" + yiwenBean.getContent() + "</body>";
						content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

						yiwen_contaiter.setRefreshing(false);
						// The favourite state is checked by title after every load, so the label
						// follows the essay now shown.
						isFavor(yiwenBean.getTitle());
					}

					@Override
					public void onError(NetroidError error) {
						ToastUtil.ErrorImageToast(getActivity(), "每日一文数据加载失败!", "short");
						yiwen_contaiter.setRefreshing(false);
					}
				});

		request.setForceUpdate(false);
		// 设置60分钟失效
		request.setCacheExpireTime(TimeUnit.MINUTES, 60);
		// 将上述的request对象添加到RequestQueue
		Netroid.mRequestQueue.add(request);
	}

	/**
	 * Sets up the WebView for reading: single-column layout, JavaScript and DOM storage on, cached
	 * resources preferred over the network, and images loaded automatically.
	 */
	private void initWebView() {
		content.getSettings().setLayoutAlgorithm(
				android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		content.getSettings().setJavaScriptEnabled(true);
		content.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		content.getSettings().setDomStorageEnabled(true);
		content.getSettings().setDatabaseEnabled(true);
		content.getSettings().setAppCacheEnabled(true);
		content.getSettings().setBlockNetworkImage(false);
		content.getSettings().setLoadsImagesAutomatically(true);
		content.getSettings().setPluginState(WebSettings.PluginState.OFF);
		content.getSettings().setLoadWithOverviewMode(true);
	}

	@Override
	protected void lazyLoad() {
		// autoRefresh starts true and is cleared here, so this automatic fetch happens at most
		// once per fragment instance; it loads CurrentDate, not necessarily Today.
		if (!isPrepared || !isVisible || !autoRefresh) {
			return;
		}
		Log.e("主動", "refresh");
		autoRefresh = false;
		getAPI(CurrentDate.replace("-", ""));

	}
	
	@Override
	public void onResume() {
		// A non-null dialog means the login prompt was opened. After closing it, a user who has
		// since logged in gets the favourite label rechecked for the shown title.
		if(dialog!=null){
			dialog.dismiss();
			if (PublicMsg.UID != null && !PublicMsg.UID.equals("")){
				isFavor(title.getText().toString());
				
			}
		}
		super.onResume();
	}

}
