/*
 * Lists daily news stories in a pull-to-refresh ZrcListView, loading one day's stories per request
 * and parsing them with Gson. A refresh clears the adapter and loads the current date through
 * getDataList, which also resets historyDate. Each load-more step moves historyDate back a day and
 * appends that day's stories through getHistoryDataList. Tapping an item opens the detail screen
 * with the story's id, and lazyLoad starts the first refresh once the view is ready and visible.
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
import com.google.gson.Gson;
import com.tf.mixReader.R;
import com.tf.mixReader.activity.NewsDetails4ZhiHuActivity;
import com.tf.mixReader.adapter.ZhihuListViewAdapter;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.News;
import com.tf.mixReader.model.zhihu.zhihuBean;
import com.tf.mixReader.model.zhihu.zhihuStory;
import com.tf.mixReader.tools.BaseTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 知乎日報
 */
public class ZhihuFragment extends LazyFragment {
	Gson gson;
	/**
	 * storyList holds the first page shown by a refresh; historyList holds only the most recent
	 * older day appended by load-more.
	 */
	private List<zhihuStory> storyList, historyList;
	private View public_view;
	private ZrcListView listView;
	/**
	 * Oldest day loaded so far, in the form passed to the request; load-more steps it back one day
	 * at a time.
	 */
	private String historyDate;
	private boolean isPrepared;
	private boolean autoRefresh = true;

	private ZhihuListViewAdapter adapter;
	List<News> listNews;

	public static ZhihuFragment newInstance() {
		return new ZhihuFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once per instance; later calls only detach and return the cached root.
		if (public_view == null) {
			public_view = inflater.inflate(R.layout.zhihu_layout, null);
			listView = (ZrcListView) public_view.findViewById(R.id.listview);
			storyList = new ArrayList<zhihuStory>();
			historyList = new ArrayList<zhihuStory>();
			// 设置Header和Footer
			SimpleHeader header = new SimpleHeader(public_view.getContext());
			header.setTextColor(getResources().getColor(R.color.zhihu_color));
			header.setCircleColor(getResources().getColor(R.color.zhihu_color));
			listView.setHeadable(header);

			SimpleFooter footer = new SimpleFooter(public_view.getContext());
			footer.setCircleColor(getResources().getColor(R.color.zhihu_color));
			listView.setFootable(footer);

			// 列表项进入动画
			listView.setItemAnimForTopIn(R.anim.topitem_in);
			listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

			// 下拉刷新事件回调（可选）
			listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					Log.e("回調", "refresh");
					refresh();
				}
			});

			// 加载更多事件回调（可选）
			listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					loadMore();
				}
			});

			// 点击事件回调（可选）
			listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

				@Override
				public void onItemClick(ZrcListView parent, View view, int position, long id) {

					listView.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					// The story id travels under the key DESCRIPTION; adapter is set before the
					// list gets any items, so it is non-null when an item is tapped.
					bundle.putString("DESCRIPTION", adapter.getItem(position).getId());
					intent.putExtras(bundle);
					intent.setClass(getActivity(), NewsDetails4ZhiHuActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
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

		isPrepared = true;
		lazyLoad();
		return public_view;
	}

	private void refresh() {
		Log.e("times", "refresh");

		// adapter is null until the first successful load.
		if (adapter != null) {
			Log.e("adapter", "---------clear");
			adapter.clear();
		}

		Log.e("currentdate", BaseTool.getCurrentDate());
		// The date becomes historyDate, which loadMore reformats by inserting dashes after the
		// fourth and sixth characters.
		getDataList(BaseTool.getCurrentDate());

	}

	private void loadMore() {
		// Waits one second on the handler before fetching the previous day. For an eight-character
		// date, inserting at index 4 and then at index 7 (counting the first dash) gives a 4-2-2
		// dashed form for getSpecifiedDayBefore, whose result is stored back as historyDate.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder(historyDate);
				sb.insert(4, "-");
				sb.insert(7, "-");
				historyDate = BaseTool.getSpecifiedDayBefore(sb.toString());
				Log.e("historyDate", historyDate);
				getHistoryDataList(historyDate);
			}
		}, 1000);
	}

	/**
	 * Replaces the list: a new adapter is built over the day's stories, refresh success is
	 * reported, and load-more is enabled. historyDate is set before the request, so load-more
	 * starts from the refreshed day even if the request fails.
	 */
	private void getDataList(String date) {

		if (storyList != null) {
			if (storyList.size() != 0) {
				storyList.clear();
			}
		}
		historyDate = date;

		StringRequest request = new StringRequest(Request.Method.GET, "http://news.at.zhihu.com/api/3/news/before/" + date,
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
						// 将相应数据转化为List
						zhihuBean zhihubean = BaseTool.fromJson(gson, response, zhihuBean.class);
						if (zhihubean == null) {
							// An empty or non-JSON body is a failed load.
							onError(null);
							return;
						}
						storyList = zhihubean.getStories();

						// A fresh adapter is made on every refresh, so refresh() only needs to
						// clear the old one.
						adapter = new ZhihuListViewAdapter(public_view.getContext(), storyList);

						listView.setAdapter(adapter);
						listView.setRefreshSuccess("加载成功"); // 通知加载成功
						// Load-more is enabled only after a first page exists, because
						// getHistoryDataList appends to adapter.
						listView.startLoadMore(); // 开启LoadingMore功能

					
					}

					@Override
					public void onError(NetroidError error) {

						listView.setRefreshFail("加载失败");
					}
				});

		request.setForceUpdate(true);
		// 设置60分钟失效
		request.setCacheExpireTime(TimeUnit.MINUTES, 60);
		// 将上述的request对象添加到RequestQueue
		Netroid.mRequestQueue.add(request);
	}

	/**
	 * Appends one older day's stories to the existing adapter and reports load-more success; on a
	 * failed or unparsable response, load-more is stopped.
	 */
	private void getHistoryDataList(String date) {

		if (historyList != null) {
			if (historyList.size() != 0) {
				historyList.clear();
			}
		}
		historyDate = date;

		StringRequest request = new StringRequest(Request.Method.GET, "http://news.at.zhihu.com/api/3/news/before/" + date,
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
						// 将相应数据转化为List

						zhihuBean zhihubean = BaseTool.fromJson(gson, response, zhihuBean.class);
						if (zhihubean == null) {
							onError(null);
							return;
						}
						historyList = zhihubean.getStories();
						// Relies on the adapter created by getDataList, which exists before
						// load-more is ever enabled.
						adapter.addAll(historyList);
						adapter.notifyDataSetChanged();

						listView.setLoadMoreSuccess();
					}

					@Override
					public void onError(NetroidError error) {
						listView.stopLoadMore();
					}
				});

		request.setForceUpdate(true);
		// 设置60分钟失效
		request.setCacheExpireTime(TimeUnit.MINUTES, 60);
		// 将上述的request对象添加到RequestQueue
		Netroid.mRequestQueue.add(request);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; loadMore uses it to delay
	 * its request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				handler.post(pullXMLUI);
				break;
			}
		}
	};

	Runnable pullXMLUI = new Runnable() {
		@Override
		public void run() {
			pullXMLUI();
		}
	};

	private void pullXMLUI() {

	}

	@Override
	protected void lazyLoad() {
		// Runs at most once per instance, because autoRefresh is cleared after the first pass; it
		// needs both the built view and the fragment to be visible.
		if (!isPrepared || !isVisible || !autoRefresh) {
			return;
		}
		Log.e("主動", "refresh");
		listView.refresh();
		autoRefresh = false;
	}
}
