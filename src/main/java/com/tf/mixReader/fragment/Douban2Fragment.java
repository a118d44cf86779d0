/*
 * Shows one day of posts fetched as JSON from a date-addressed stream endpoint, and appends
 * further days on load-more. The view and its listeners are built on the first onCreateView only;
 * later calls detach the same view from any old parent and return it. onCreateView sets isPrepared
 * and calls lazyLoad, which starts the list's own pull-to-refresh once when the fragment is
 * visible. That refresh clears the adapter and requests today's date. On success it builds a new
 * adapter and starts load-more, which waits one second, derives a new date from historyDate and
 * appends that date's posts, so historyDate is the cursor both requests share.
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
import com.tf.mixReader.activity.NewsDetails4DouBan3Activity;
import com.tf.mixReader.adapter.DouBan2ListViewAdapter;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.News;
import com.tf.mixReader.model.douban.doubanBean;
import com.tf.mixReader.model.douban.doubanStory;
import com.tf.mixReader.model.douban.thumbs_detail;
import com.tf.mixReader.tools.BaseTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 描述：豆瓣日报
 */
public class Douban2Fragment extends LazyFragment
{
	private ZrcListView listView;
	private DouBan2ListViewAdapter adapter;
	private View public_view;
	/**
	 * Replaced on each successful refresh by the parsed posts list, which then backs the new
	 * adapter.
	 */
	private List<doubanStory> storyList;
	private List<doubanStory> historyList;
	List<News> listNews;
	/**
	 * Date of the most recently requested stream. getDataList sets it to today, and each load-more
	 * replaces it with the date BaseTool derives from it before requesting that date.
	 */
	private String historyDate;




	/**
	 * Lets lazyLoad start the automatic refresh only once per fragment instance; after that, only
	 * the user's pull refreshes.
	 */
	private boolean autoRefresh = true;
    /**
     * Becomes true once listView exists, so lazyLoad never calls into a null list.
     */
    private boolean isPrepared;


	Gson gson;
	/**
	 * Message code 1 posts pullXMLUI on this handler; every other code is ignored.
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

	public static Douban2Fragment newInstance()
	{
		return new Douban2Fragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gson = new Gson();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A retained view keeps its header, footer and listeners, so they are attached only once.
		if (public_view == null)
		{
			public_view = inflater.inflate(R.layout.douban2_layout, null);

			listView = (ZrcListView) public_view.findViewById(R.id.listview);

			storyList = new ArrayList<doubanStory>();
			historyList = new ArrayList<doubanStory>();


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
					Log.e("回調", "refresh");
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
					listView.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
					Bundle bundle = new Bundle();
					Intent intent = new Intent();

					// Every value is read from the adapter at the clicked position. picurl is the
					// first thumbnail's small URL, or an empty string when there are no thumbs, so
					// the detail screen always receives the key.
					bundle.putString("id", adapter.getItem(position).getId());
					bundle.putString("title", adapter.getItem(position).getTitle());
					if (adapter.getItem(position).getThumbs().size() > 0)
					{
						bundle.putString("picurl", adapter.getItem(position).getThumbs().get(0).getSmall().getUrl());
					}
					else
					{
						bundle.putString("picurl", "");
					}

					intent.putExtras(bundle);
					intent.setClass(getActivity(), NewsDetails4DouBan3Activity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
		}

		// A reused view may still belong to the previous container, and Android rejects returning
		// a view that already has a parent.
		ViewGroup parent = (ViewGroup) public_view.getParent();
		if (parent != null)
		{
			parent.removeView(public_view);
		}

        isPrepared = true;
        // Called here as well, so a fragment that became visible before its view existed still
        // refreshes now that isPrepared is true.
        lazyLoad();

		return public_view;
	}

	/**
	 * Clearing the adapter first drops old rows while the request runs; on the very first refresh
	 * the adapter is still null and is skipped.
	 */
	private void refresh()
	{

        Log.e("times", "refresh");
        if (adapter != null)
        {
            Log.e("adapter", "---------clear");
            adapter.clear();
        }
        Log.e("currentdate", BaseTool.getCurrentDate2());
        getDataList(BaseTool.getCurrentDate2());


	}

	private void loadMore()
    {
        // Runs on the handler's thread one second after load-more starts. historyDate must already
        // be set, which getDataList does before its success starts load-more.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder builder = new StringBuilder(historyDate);
                historyDate = BaseTool.getSpecifiedDayBefore2(builder.toString());
                Log.e("historyDate", historyDate);
                getHistoryDataList(historyDate);

            }
        }, 1000);
	}

    /**
     * Requests the stream for the given date. With forceUpdate false and a 60-minute expiry, a
     * repeat refresh on the same date within the hour can be answered from Netroid's cache.
     */
    private void getDataList(String date)
    {
        if (storyList != null && storyList.size() != 0)
            storyList.clear();
        historyDate = date;
        StringRequest request = new StringRequest(Request.Method.GET,
                "https://moment.douban.com/api/stream/date/" + date,
                new Listener<String>() {
                    @Override
                    public void onNetworking() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        doubanBean doubanBean1 = BaseTool.fromJson(gson, response, doubanBean.class);
                        if (doubanBean1 == null) {
                            // An empty or non-JSON body is a failed load.
                            onError(null);
                            return;
                        }
                        // A fresh adapter replaces the old one on every success. startLoadMore
                        // then chains the first history request, so a refresh shows more than one
                        // date's posts.
                        storyList = doubanBean1.getPosts();
                        adapter = new DouBan2ListViewAdapter(public_view.getContext(), storyList);
                        listView.setAdapter(adapter);
                        listView.setRefreshSuccess("加载成功");
                        listView.startLoadMore();
                    }

                    @Override
                    public void onError(NetroidError error) {
                        // The adapter was already cleared by refresh, so a failed refresh leaves
                        // an empty list.
                        listView.setRefreshFail("加载失败");
                    }

                    @Override
                    public void onUsedCache() {

                    }

                });
        request.setForceUpdate(false); // 设置是否强制更新
        request.setCacheExpireTime(TimeUnit.MINUTES, 60); // 设置缓存过期时间
        Netroid.mRequestQueue.add(request);
    }


    /**
     * Uses the same endpoint as getDataList but appends to the existing adapter instead of
     * replacing it, so the adapter from a successful refresh must already exist.
     */
    private void getHistoryDataList(String date)
    {
        if (historyList != null && historyList.size() != 0)
            historyList.clear();
        historyDate = date;

        StringRequest request = new StringRequest(Request.Method.GET,
                "https://moment.douban.com/api/stream/date/" + date,
                new Listener<String>() {
                    @Override
                    public void onNetworking() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        doubanBean doubanbean = BaseTool.fromJson(gson, response, doubanBean.class);
                        if (doubanbean == null) {
                            onError(null);
                            return;
                        }
                        historyList = doubanbean.getPosts();
                        // Appends this date's posts below the rows already shown.
                        adapter.addAll(historyList);
                        adapter.notifyDataSetChanged();
                        listView.setLoadMoreSuccess();
                    }

                    @Override
                    public void onError(NetroidError error) {
                        // historyDate has already moved to the failed date, so the next load-more
                        // derives its date from it and does not retry this one.
                        listView.stopLoadMore();
                    }

                    @Override
                    public void onUsedCache() {

                    }

                });
        request.setForceUpdate(false); // 设置是否强制更新
        request.setCacheExpireTime(TimeUnit.MINUTES, 60); // 设置缓存过期时间
        Netroid.mRequestQueue.add(request);
    }


	private void pullXMLUI()
	{

	}


    /**
     * listView.refresh() starts the pull-to-refresh animation, and its start listener calls
     * refresh(); clearing autoRefresh keeps later calls from repeating it.
     */
    @Override
    protected void lazyLoad()
    {
        if (isPrepared && isVisible  && autoRefresh)
        {
            Log.e("主動", "refresh");
            listView.refresh();
            autoRefresh = false;
        }
    }
}
