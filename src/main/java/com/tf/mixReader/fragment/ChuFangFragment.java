/*
 * Lazily loaded fragment that shows a pull-to-refresh list of news items in the "chufang"
 * category. A refresh fetches an RSS feed through Netroid, parses it on a background thread into
 * listNews, then signals the handler so that pullXMLUI rebuilds the adapter on the handler's
 * thread. Load-more reads further pages from the local database after a 1 s delay and appends only
 * items whose titles are not in the refreshed feed. When the fetch or the parse fails, the first
 * database page is shown instead, but only if no list has been shown yet. The first refresh fires
 * once, when the view exists and the fragment is visible.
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
import com.tf.mixReader.activity.NewsDetails4DouBanActivity;
import com.tf.mixReader.adapter.ChuFangListViewAdapter;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.News;
import com.tf.mixReader.tools.PullParseService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ChuFangFragment extends LazyFragment {

	private ZrcListView listView;
	private DBManager dbm;
	private ChuFangListViewAdapter adapter;
	/**
	 * Set once the view and list exist, so lazyLoad never calls listView before it has been
	 * created.
	 */
	private boolean isPrepared;
	/**
	 * Cleared after the first automatic refresh, so becoming visible again does not refetch.
	 */
	private boolean autoRefresh = true;
	/**
	 * Cached across onCreateView calls, so the list and its listeners are built only once per
	 * fragment instance.
	 */
	private View public_view;
	/**
	 * Database page most recently appended by load-more. A refresh resets it to 1, so the next
	 * load-more reads page 2.
	 */
	private int morepage=1;
	/**
	 * Written by the parse thread and read on the handler thread by pullXMLUI and loadMore.
	 */
	List<News> listNews;
	/**
	 * 用于把数据封装到ui
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 把数据封装到ui当中去
				handler.post(pullXMLUI);
				break;
			}
		}
	};
	

	/** 用于创建多个Fragment */
	public static ChuFangFragment newInstance() {
		return new ChuFangFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (public_view == null) {
			public_view = inflater.inflate(R.layout.douban_layout, null);
			dbm = new DBManager(public_view.getContext());
			listView = (ZrcListView) public_view.findViewById(R.id.listview);
			SimpleHeader header = new SimpleHeader(public_view.getContext());
			header.setTextColor(getResources().getColor(R.color.douban_color));
			header.setCircleColor(getResources().getColor(R.color.douban_color));
			listView.setHeadable(header);

			SimpleFooter footer = new SimpleFooter(public_view.getContext());
			footer.setCircleColor(getResources().getColor(R.color.douban_color));
			listView.setFootable(footer);
			listView.setItemAnimForTopIn(R.anim.topitem_in);
			listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
			listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					morepage=1;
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
				public void onItemClick(ZrcListView parent, View view, int position, long id) {
					Bundle bundle = new Bundle(); // 创建Bundle对象
					Intent intent = new Intent(); // 创建Intent对象
					bundle.putString("DESCRIPTION", adapter.getItem(position).getDescription());
					bundle.putString("AUTHOR", adapter.getItem(position).getAuthor());
					bundle.putString("TITLE", adapter.getItem(position).getTitle());
					bundle.putString("SHAREURL", adapter.getItem(position).getShareurl());
					bundle.putString("FIRSTIMAGE", adapter.getItem(position).getImage());
					intent.putExtras(bundle); // 放入Bundle
					intent.setClass(getActivity(), NewsDetails4DouBanActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);

				}
			});
		}
		// A View can have only one parent, so the cached view must be detached before it is
		// returned for re-adding. Otherwise adding it again throws IllegalStateException.
		ViewGroup parent = (ViewGroup) public_view.getParent();
		if (parent != null) {
			parent.removeView(public_view);
		}
		isPrepared = true;
		// Visibility may have been reported before the view existed, so the load is attempted
		// again now that isPrepared is true.
		lazyLoad();
		return public_view;
	}
	private void refresh() {
		Log.e("times", "refresh");
		getDataList();
	}
	private void loadMore() {
		/**
		 * 1秒后从数据库加载下一页
		 */
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				morepage++;
				Log.e("more",""+dbm.queryNewsByPage(morepage,10,10,"chufang").size());
				if(dbm.queryNewsByPage(morepage,10,10,"chufang").size()!=0){
					List<String> titleList = new ArrayList<String>();
					// The titles come from the refreshed feed. Stored rows whose title already
					// appears in the feed are skipped, so an item is not shown twice.
					for(int i=0;i<listNews.size();i++){
						Log.e("tilteList title",listNews.get(i).getTitle());
						titleList.add(listNews.get(i).getTitle());
					}
					for(int i=0;i<dbm.queryNewsByPage(morepage,10,10,"chufang").size();i++){
						Log.e("dbm title",dbm.queryNewsByPage(morepage,10,10,"chufang").get(i).getTitle());
						if(!titleList.contains(dbm.queryNewsByPage(morepage,10,10,"chufang").get(i).getTitle())){
							adapter.add(dbm.queryNewsByPage(morepage,10,10,"chufang").get(i));
						}
					}
					adapter.notifyDataSetChanged();
					Log.e("adapter size",""+adapter.getCount());
					listView.setLoadMoreSuccess();
				}else{
					listView.stopLoadMore();
				}
			}
		}, 1000);
	}
	/**
	 * 获取新闻列表
	 */
	private void getDataList() {
		// The request goes through Netroid's queue. Because of the cache settings below, the
		// response may come from its cache rather than the network.
		StringRequest request = new StringRequest(Request.Method.GET,"http://yikerss.miantiao.me/rss/id/23", new Listener<String>() {
			@Override
			public void onNetworking() {
			}

			@Override
			public void onUsedCache() {
			}

			@Override
			public void onSuccess(final String response) {
				try {
					Log.e("chufang", "1");
					// XML parsing runs off the calling thread. The result reaches the UI only
					// through listNews and message 1 to the handler.
					new Thread() {
						public void run() {
							try {
								listNews = PullParseService.ReadXmlByPull(response, "chufang");
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (final Exception e) {
								// A feed that can't be parsed is a failed fetch.
								e.printStackTrace();
								// A parse failure is handed to onError on the handler's thread, so
								// it gets the same fallback as a network failure.
								handler.post(new Runnable() {
									public void run() {
										onError(new NetroidError(e));
									}
								});
							}
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(NetroidError error) {
				// An adapter that already exists keeps its rows. Only when nothing has been shown
				// yet is page 1 from the database displayed.
				listView.setRefreshFail("加载失败");
				if (adapter == null) {
					adapter = new ChuFangListViewAdapter(public_view.getContext(),
							dbm.queryNewsByPage(1,10,10,"chufang"));
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});

		// Without forced updates and with a 30-minute expiry, a refresh within 30 minutes of the
		// last fetch can be answered from the cache.
		request.setForceUpdate(false); // 不强制更新
		request.setCacheExpireTime(TimeUnit.MINUTES, 30); // 缓存过期时间
		Netroid.mRequestQueue.add(request);
	}
	/**
	 * 把数据封装到ui
	 */
	Runnable pullXMLUI = new Runnable() {
		@Override
		public void run() {
			pullXMLUI();
		}
	};
	/**
	 * Replaces any existing adapter with one over the newly parsed listNews, reports success and
	 * only then enables load-more. It touches views, so it must run on the handler's thread.
	 */
	private void pullXMLUI() {
		// 把数据封装到Ui当中
		adapter = new ChuFangListViewAdapter(public_view.getContext(), listNews);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("加载成功");
		listView.startLoadMore(); //  开启LoadingMore功能
	}
	@Override
	protected void lazyLoad() {
		Log.e("douban_isPrepared",""+isPrepared);
		Log.e("douban_isVisible",""+isVisible);
		/* 网络加载,NewsList */
		if (isPrepared && isVisible && autoRefresh) {
			listView.refresh();
			autoRefresh = false;
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
}
