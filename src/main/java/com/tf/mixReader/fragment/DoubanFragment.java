/*
 * Lists items from an XML feed, falls back to stored rows from DBManager when the feed fails, and
 * pages further rows from that store on load-more. A refresh fetches the feed and parses it with
 * PullParseService on a new thread. The parsed list reaches the UI through handler message 1,
 * which posts pullXMLUI. If the fetch or the parse fails and no adapter exists yet, page 1 from
 * the database becomes the list. morepage is the paging cursor: pull-to-refresh resets it to 1 and
 * each load-more increments it before querying. listNews is written by the parse thread and read
 * later by pullXMLUI and loadMore on the handler's thread.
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
import com.tf.mixReader.adapter.DouBanListViewAdapter;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.News;
import com.tf.mixReader.tools.PullParseService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class DoubanFragment extends LazyFragment
{
	private ZrcListView listView;
	private DouBanListViewAdapter adapter;
	private View public_view;
	/**
	 * Holds the parsed feed items; loadMore reads their titles to decide which database rows to
	 * skip.
	 */
	List<News> listNews;
    private boolean autoRefresh = true;
    private boolean isPrepared;
	private DBManager dbm;
	/**
	 * Last database page shown. With 1 after a refresh, the load-more chained from pullXMLUI asks
	 * for page 2.
	 */
	private int morepage = 1;
	/**
	 * The parse thread sends message 1 here; posting pullXMLUI moves the adapter update onto this
	 * handler's thread.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				handler.post(pullXMLUI);
				break;
			default:
				break;
			}
		}
	};

	Runnable pullXMLUI = new Runnable()
	{
		@Override
		public void run()
		{
			pullXMLUI();
		}
	};

	public static DoubanFragment newInstance()
	{
		return new DoubanFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        Log.e("doubanOncreateView","doubanOncreateView");
		if (public_view == null)
		{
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

			// 设置列表项出现动画
			listView.setItemAnimForTopIn(R.anim.topitem_in);
			listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

			// 下拉刷新事件回调
			listView.setOnRefreshStartListener(new ZrcListView.OnStartListener()
			{
				@Override
				public void onStart()
				{
					// Reset before fetching so the load-more chained after success starts again
					// from page 2.
					morepage = 1;
					refresh();
				}
			});

			// 加载更多事件回调
			listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener()
			{
				@Override
				public void onStart()
				{
					loadMore();
				}
			});

			// 点击事件
			listView.setOnItemClickListener(new ZrcListView.OnItemClickListener()
			{
				@Override
				public void onItemClick(ZrcListView parent, View view, int position, long id)
				{
					Bundle bundle = new Bundle();
					Intent intent = new Intent();

					bundle.putString("DESCRIPTION", adapter.getItem(position).getDescription());
					bundle.putString("AUTHOR", adapter.getItem(position).getAuthor());
					bundle.putString("TITLE", adapter.getItem(position).getTitle());
					bundle.putString("SHAREURL", adapter.getItem(position).getShareurl());
					bundle.putString("FIRSTIMAGE", adapter.getItem(position).getImage());
					
					intent.putExtras(bundle);
					intent.setClass(getActivity(), NewsDetails4DouBanActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});

		}

		ViewGroup parent = (ViewGroup) public_view.getParent();
		if (parent != null)
		{
			parent.removeView(public_view);
		}

        isPrepared = true;
        lazyLoad();
		return public_view;

	}

	private void refresh()
	{
        Log.e("times", "refresh");
        getDataList();
	}

	private void loadMore()
	{
		// Runs one second after load-more starts. morepage is incremented even when that page
		// turns out empty, so the following load-more asks for the page after it.
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				morepage++;
				Log.e("more",String.valueOf(dbm.queryNewsByPage(morepage,10, 10, "douban").size()));
				if (dbm.queryNewsByPage(morepage, 10, 10, "douban").size() != 0)
				{
					// 跳过已在列表中的标题，只追加数据库中的新条目
					List<String> titleList = new ArrayList<String>();
					// titleList holds only feed titles from listNews, not rows appended by earlier
					// load-mores, so it only filters out database rows that duplicate the current
					// feed.
					for (int i = 0; i < listNews.size(); i++){
                        Log.e("tilteList title",listNews.get(i).getTitle());
                        titleList.add(listNews.get(i).getTitle());
                    }
					// Every use of queryNewsByPage repeats the query, so both the loop bound and
					// each row come from a fresh read of the same page.
					for (int i = 0; i < dbm.queryNewsByPage(morepage,10, 10, "douban").size(); i++){
                        Log.e("dbm title",dbm.queryNewsByPage(morepage,10, 10, "douban").get(i).getTitle());
                        if (!titleList.contains(dbm.queryNewsByPage(morepage,10, 10, "douban").get(i).getTitle()))
						    adapter.add(dbm.queryNewsByPage(morepage,10, 10, "douban").get(i));
                    }
					adapter.notifyDataSetChanged();
                    Log.e("adapter size",String.valueOf(adapter.getCount()));
					listView.setLoadMoreSuccess();
				}
				else
				{
					listView.stopLoadMore();
				}

			}
		}, 1000);
	}

	/**
	 * With forceUpdate false and a 30-minute expiry, a repeat refresh within that time can be
	 * served from Netroid's cache.
	 */
	private void getDataList()
	{
		StringRequest request = new StringRequest(Request.Method.GET, "http://rss-mirror.example/rss", new Listener<String>()
		{
			@Override
			public void onNetworking()
			{
			}

			@Override
			public void onSuccess(final String response)
			{
				try
				{
                    Log.e("douban","1");
					// Parsing runs on its own thread, and its result only reaches the list through
					// the handler message.
					new Thread()
					{
						public void run()
						{
							try
							{
								listNews = PullParseService.ReadXmlByPull(response, "douban");

								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
							catch (final Exception e)
							{
								// A feed that can't be parsed is a failed fetch.
								e.printStackTrace();
								// Posting the error keeps onError's list and adapter calls on the
								// handler's thread rather than the parse thread; e is final so the
								// runnable can capture it.
								handler.post(new Runnable()
								{
									public void run()
									{
										onError(new NetroidError(e));
									}
								});
							}
						};
					}.start();

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onError(NetroidError error)
			{
				listView.setRefreshFail("加载失败");

				// Falls back to the first stored page only when nothing is shown yet; an existing
				// adapter keeps its rows after a failed refresh.
				if (adapter==null){
					adapter = new DouBanListViewAdapter(public_view.getContext(), dbm.queryNewsByPage(1, 10, 10, "douban"));
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}


			}

			@Override
			public void onUsedCache()
			{

			}
		});

		request.setForceUpdate(false); // 设置是否强制更新
		request.setCacheExpireTime(TimeUnit.MINUTES, 30); // 设置缓存过期时间
		Netroid.mRequestQueue.add(request);
	}

	private void pullXMLUI()
	{
		// Each successful parse replaces the adapter and reports the refresh successful.
		// startLoadMore then appends page 2 from the database.
		adapter = new DouBanListViewAdapter(public_view.getContext(), listNews);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("加载成功");
		listView.startLoadMore();

	}





    @Override
    protected void lazyLoad()
    {
        Log.e("douban_isPrepared", String.valueOf(isPrepared));
        Log.e("douban_isVisible", String.valueOf(isVisible));
        // listView.refresh() fires the refresh start listener, which resets morepage and fetches
        // the feed; clearing autoRefresh limits this to once per instance.
        if (isPrepared && isVisible  && autoRefresh)
        {
            listView.refresh();
            autoRefresh = false;
        }
    }


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
