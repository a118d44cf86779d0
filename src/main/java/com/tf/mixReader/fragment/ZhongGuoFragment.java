/*
 * Shows a pull-to-refresh, load-more news list for the "zhongguo" channel. A refresh fetches an
 * XML feed through the shared Netroid request queue and parses it on a background thread into
 * listNews. It then sends a message to the handler, which rebuilds the adapter in pullXMLUI.
 * Load-more reads further pages from DBManager after a one-second delay and appends items whose
 * titles are not already in listNews. The first refresh runs once, from lazyLoad, after the view
 * is built and the fragment is visible.
 */
package com.tf.mixReader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.request.StringRequest;
import com.tf.mixReader.DBUtil.DBManager;
import com.tf.mixReader.R;
import com.tf.mixReader.activity.NewsDetails4ZhongGuoActivity;
import com.tf.mixReader.adapter.ZhongGuoListViewAdapter;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.News;
import com.tf.mixReader.tools.PullParseService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ZhongGuoFragment extends LazyFragment {

	/**
	 * Inflated once and kept across onCreateView calls, so the list, adapter and listeners outlive
	 * a destroyed fragment view.
	 */
	private View public_view;
	private ZrcListView listView;
	private ZhongGuoListViewAdapter adapter;
	/**
	 * Cleared after the first automatic refresh in lazyLoad, so later visibility changes do not
	 * trigger another one.
	 */
	private boolean autoRefresh = true;

	/**
	 * Set once the view is built; lazyLoad returns early until then because listView is still
	 * null.
	 */
	private boolean isPrepared;

	// 创建数据库对象
	private DBManager dbm;
	/**
	 * Written by the parser thread, then read on the handler's thread by pullXMLUI and by loadMore
	 * for title de-duplication.
	 */
	List<News> listNews;
	/**
	 * Database page index for load-more: a refresh resets it to 1 and each load-more increments it
	 * before querying, so after a refresh the next load-more reads page 2, then page 3.
	 */
	private int morepage = 1;

	public static ZhongGuoFragment newInstance() {
		return new ZhongGuoFragment();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so work posted here from the
	 * parser thread runs on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Message 1 arrives only after the parser thread has assigned listNews.
				handler.post(pullXMLUI);
				break;
			}
		}
	};
	Runnable pullXMLUI = new Runnable(){
		@Override
		public void run() {
			pullXMLUI();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("zhongguoOncreateView", "zhongguoOncreateView");
		// Only the first call builds the view and registers the listeners; later calls reuse the
		// same tree.
		if (public_view == null) {
			public_view = inflater.inflate(R.layout.zhongguo_layout, null);
			// 实例化数据库对象
			dbm = new DBManager(public_view.getContext());

			// 获取ZrcListView对象
			listView = (ZrcListView) public_view.findViewById(R.id.listview);

			// 设置listView头
			SimpleHeader header = new SimpleHeader(public_view.getContext());
			header.setTextColor(getResources().getColor(R.color.zhongguo_color));
			header.setCircleColor(getResources().getColor(R.color.zhongguo_color));
			listView.setHeadable(header);

			// 设置listView脚
			SimpleFooter footer = new SimpleFooter(public_view.getContext());
			footer.setCircleColor(getResources().getColor(R.color.zhongguo_color));
			listView.setFootable(footer);

			// 设置item动画
			listView.setItemAnimForTopIn(R.anim.topitem_in);
			listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

			// 刷新
			listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					// Resetting before the fetch makes the next load-more start again from page 2.
					morepage = 1;
					refresh();

				}

			});

			// 加载更多
			listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					loadMore();

				}

			});

			// item的点击事件
			listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
				@Override
				public void onItemClick(ZrcListView parent, View view,
						int position, long id) {
					Bundle bundle = new Bundle();
					Intent i = new Intent();

					// All four extras come from the adapter item at the clicked position.
					bundle.putString("DESCRIPTION", adapter
							.getItem(position).getDescription());
					bundle.putString("TITLE", adapter.getItem(position)
							.getTitle());
					bundle.putString("SHAREURL", adapter.getItem(position)
							.getShareurl());
					bundle.putString("SHAREPIC", adapter.getItem(position)
							.getImage());

					i.putExtras(bundle);
					i.setClass(ZhongGuoFragment.this.getActivity(),
							NewsDetails4ZhongGuoActivity.class);
					startActivity(i);
					// The transition override takes effect only when called right after
					// startActivity.
					ZhongGuoFragment.this.getActivity().overridePendingTransition(
							R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});

		}
		// A reused view may still be attached to the old container, and Android throws if a view
		// that has a parent is added again.
		ViewGroup parent = (ViewGroup) public_view.getParent();
		if (parent != null) {
			parent.removeView(public_view);
		}

		// Marking the view prepared first lets lazyLoad start the first refresh now if the
		// fragment is already visible.
		isPrepared = true;
		lazyLoad();

		return public_view;
	}

	// 刷新
	private void refresh() {
		Log.e("times", "refresh");
		getDataList();
	}

	// 加载更多
	private void loadMore() {
		// The one-second delay runs before the next page is read, and the query runs on the
		// handler's thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				morepage++;
				Log.e("more",
						dbm.queryNewsByPage(morepage, 10, 10, "zhongguo").size()
								+ "");

				// An empty page means there are no more stored items, so load-more is stopped
				// instead of marked successful.
				if (dbm.queryNewsByPage(morepage, 10, 10, "zhongguo").size() != 0) {
					// Titles from the parsed list are the de-duplication key: a database row whose
					// title matches one of them is skipped, and the others are appended.
					List<String> titleList = new ArrayList<String>();
					for (int i = 0; i < listNews.size(); i++) {
						Log.e("tilteList title", listNews.get(i).getTitle());
						titleList.add(listNews.get(i).getTitle());
					}
					for (int i = 0; i < dbm.queryNewsByPage(morepage, 10, 10,
							"zhongguo").size(); i++) {
						Log.e("dbm title", dbm.queryNewsByPage(morepage, 10,
								10, "zhongguo").get(i).getTitle());
						if (!titleList.contains(dbm.queryNewsByPage(morepage,
								10, 10, "zhongguo").get(i).getTitle())) {
							adapter.add(dbm.queryNewsByPage(morepage, 10, 10,
									"zhongguo").get(i));
						}
					}
					adapter.notifyDataSetChanged();
					Log.e("adapter size", adapter.getCount() + "");
					listView.setLoadMoreSuccess();
				} else {
					listView.stopLoadMore();
				}

			}
		}, 1000);
	}

	// 重新获取接口列表信息
	private void getDataList() {
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				"http://feeds.example/feeds/collections/4425b1472010",
				new Listener<String>() {
					@Override
					public void onSuccess(String response) {
						try {
							Log.e("douban", "1");
							
							// Parsing runs off the handler's thread, and the result reaches the UI
							// only through the handler message.
							new Thread(){
								public void run() {
									try {
										//获取封装好的list
										listNews = PullParseService.ReadXmlByPull(response,"zhongguo");
										
										//更新界面
										Message message = new Message();   
								        message.what = 1;
								        handler.sendMessage(message); 
									} catch (final Exception e) {
										// A feed that can't be parsed is a failed fetch.
										e.printStackTrace();
										// The failure is posted to the handler so the fallback in
										// onError touches the list on the handler's thread.
										handler.post(new Runnable() {
											public void run() {
												onError(new NetroidError(e));
											}
										});
									}
								};
							}.start();
						} catch (Exception e) {
							e.printStackTrace();
						}	
					}

					@Override
					public void onError(NetroidError error) {
						// On a network error or a feed that can't be parsed, the first stored page is
						// shown instead.
						listView.setRefreshFail("加载失败");
						adapter = new ZhongGuoListViewAdapter(public_view.getContext(), dbm.queryNewsByPage(1,
								10, 10, "zhongguo"));
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onUsedCache() {

					}

					@Override
					public void onNetworking() {

					}
				});
		// Cache use is allowed, with cached responses expiring after 30 minutes.
		stringRequest.setForceUpdate(false);
		stringRequest.setCacheExpireTime(TimeUnit.MINUTES, 30);
		Netroid.mRequestQueue.add(stringRequest);
	}

	/**
	 * 最终执行的listview显示函数
	 */
	private void pullXMLUI() {
		// A fresh adapter over listNews drops rows appended by load-more. Success is reported and
		// load-more started only here, once the parsed list is shown.
		adapter = new ZhongGuoListViewAdapter(public_view.getContext(), listNews);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("加载成功"); // 通知加载成功
		// Load-more is enabled only after a parsed list is on screen.
		listView.startLoadMore(); // 开启LoadingMore功能
	}
	@Override
	protected void lazyLoad() {
		Log.e("zhongguo_isPrepared", isPrepared+"");
		Log.e("zhongguo_isVisible", isVisible+"");
		// All three must hold: the view exists, the fragment is visible, and no automatic refresh
		// has run yet.
		if (!isPrepared || !isVisible || !autoRefresh) {
			return;
		} else {
			// Starts the list's own refresh, and clearing autoRefresh limits this to once per
			// fragment instance.
			listView.refresh();
			autoRefresh = false;
		}
	}

	// 用户对当前界面是否可见
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

}
