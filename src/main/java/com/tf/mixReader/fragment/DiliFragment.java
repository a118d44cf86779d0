/*
 * Lazily loaded fragment that lists albums from a JSON endpoint whose pages are addressed as
 * p<N>.html. A refresh clears the adapter, resets PageNum to 1, fetches page 1 and installs a new
 * adapter over its albums. Load-more increments PageNum and appends that page's albums to the
 * existing adapter. Both requests use a 60-minute Netroid cache, and a body that does not parse as
 * JSON is treated as a failed load. The first refresh fires once, when the view exists and the
 * fragment is visible.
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
import com.tf.mixReader.activity.NewsDetail4DiliActivity;
import com.tf.mixReader.adapter.DiliListViewAdapter;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.dili.album;
import com.tf.mixReader.model.dili.diliModel;
import com.tf.mixReader.tools.BaseTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DiliFragment extends LazyFragment {

	private ZrcListView listView;
	private DiliListViewAdapter adapter;
	/**
	 * Albums from page 1, used as the adapter's initial data.
	 */
	private List<album> storyList;
	/**
	 * Albums from the page most recently fetched by load-more.
	 */
	private List<album> historyList;
	private boolean isPrepared;
	private boolean autoRefresh = true;
	private View public_view;
	/**
	 * Page of the latest request. Example: a refresh sets 1, so the following load-more requests
	 * p2.html, then p3.html.
	 */
	private int PageNum;
	/**
	 * Created in onCreate, which runs before onCreateView, so it exists before any request is
	 * issued.
	 */
	Gson gson;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			}
		}
	};
	/** 用于创建多个Fragment */
	public static DiliFragment newInstance() {
		return new DiliFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (public_view == null) {
			public_view = inflater.inflate(R.layout.dili_layout, null);
			PageNum = 1;
			listView = (ZrcListView) public_view.findViewById(R.id.listview);
			storyList = new ArrayList<album>();
			historyList = new ArrayList<album>();
			SimpleHeader header = new SimpleHeader(public_view.getContext());
			header.setTextColor(getResources().getColor(R.color.dili_color));
			header.setCircleColor(getResources().getColor(R.color.dili_color));
			listView.setHeadable(header);

			SimpleFooter footer = new SimpleFooter(public_view.getContext());

			footer.setCircleColor(getResources().getColor(R.color.dili_color));
			listView.setFootable(footer);
			listView.setItemAnimForTopIn(R.anim.topitem_in);
			listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
			listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					Log.e("回調","refresh");
					                refresh();
				}
			});

			listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					loadMore();
				}
			});
			// 点击
			listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
				@Override
				public void onItemClick(ZrcListView parent, View view,
										int position, long id) {
					listView.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
					Bundle bundle = new Bundle(); // 创建Bundle对象
					Intent intent = new Intent(); // 创建Intent对象
					// Only the album id is passed to the detail activity.
					bundle.putString("id",adapter.getItem(position).getId());
					intent.putExtras(bundle); // 放入Bundle
					intent.setClass(getActivity(),
							NewsDetail4DiliActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);

				}
			});
		}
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
		// The adapter is null until the first successful load. Once it exists, it is emptied so
		// the old rows disappear during the refetch.
		if (adapter != null) {
			Log.e("adapter","---------clear");
			adapter.clear();
		}

		PageNum = 1;
		getDataList(PageNum);
	}

	private void loadMore() {
		PageNum++;
		Log.e("PageNum", ""+PageNum);
		getHistoryDataList(PageNum);
	}

	/**
	 * 获取地理列表
	 */
	private void getDataList(final int pageNum) {
		// The page number is placed directly into the path; for example, pageNum 3 gives
		// .../mains/p3.html.
		StringRequest request = new StringRequest(Request.Method.GET,
				"http://dili.bdatu.com/jiekou/mains/p"+pageNum+".html",  new Listener<String>() {
			@Override
			public void onNetworking() {
			}

			@Override
			public void onUsedCache() {
			}

			@Override
			public void onSuccess(final String response) {
				diliModel diliBean = BaseTool.fromJson(gson, response,
						diliModel.class);
				if (diliBean == null) {
					// An empty or non-JSON body is a failed load.
					onError(null);
					return;
				}
				storyList = diliBean.getAlbum();
				// Each successful refresh builds a new adapter over page 1. Load-more then appends
				// to this adapter.
				adapter = new DiliListViewAdapter(
						public_view.getContext(), storyList);
				listView.setAdapter(adapter);
				listView.setRefreshSuccess("加载成功"); // 通知加载成功
				// 開啟LoadingMore功能
				listView.startLoadMore();
			}

			@Override
			public void onError(NetroidError error) {
				listView.setRefreshFail("加载失败");
			}
		});

		request.setForceUpdate(false); // 不强制更新
		request.setCacheExpireTime(TimeUnit.MINUTES, 60); // 缓存过期时间
		Netroid.mRequestQueue.add(request);
	}

	private void getHistoryDataList(final int pageNum) {
		if (historyList != null && historyList.size() != 0) {
			historyList.clear();
		}
		StringRequest request = new StringRequest(Request.Method.GET,
				"http://dili.bdatu.com/jiekou/mains/p"+pageNum+".html",  new Listener<String>() {
			@Override
			public void onNetworking() {
			}

			@Override
			public void onUsedCache() {
			}

			@Override
			public void onSuccess(final String response) {
				diliModel diliBean = BaseTool.fromJson(gson, response,
						diliModel.class);
				if (diliBean == null) {
					// A body that cannot be parsed goes to onError, which ends load-more just as a
					// network error does.
					onError(null);
					return;
				}
				historyList = diliBean.getAlbum();
				// The page's albums are appended after the rows already shown, and the list is
				// told to redraw.
				adapter.addAll(historyList);
				adapter.notifyDataSetChanged();
				listView.setLoadMoreSuccess();

			}

			@Override
			public void onError(NetroidError error) {
				listView.stopLoadMore();
			}
		});

		request.setForceUpdate(false); // 不强制更新
		request.setCacheExpireTime(TimeUnit.MINUTES, 60); // 缓存过期时间
		Netroid.mRequestQueue.add(request);
	}

	@Override
	protected void lazyLoad() {
		/* 网络加载,NewsList */
		if (isPrepared && isVisible && autoRefresh) {
			Log.e("主動", "refresh");
			listView.refresh();
			autoRefresh = false;
		}
	}

}
