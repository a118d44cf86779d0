/*
 * Shows a pull-to-refresh list of News items for the "hahaha" source, filled from a GET feed and
 * extended page by page from the local database. onCreateView builds the list once and calls
 * lazyLoad, which starts one automatic refresh when the fragment is prepared and visible. A
 * refresh queues the request on the shared Netroid queue, and a worker thread parses the reply
 * into listNews. handler then rebuilds the adapter in pullXMLUI on its own thread and starts
 * load-more. Load-more reads later database pages after a one-second delay, and a failed fetch
 * shows the first database page if no adapter exists yet.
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
import com.tf.mixReader.adapter.HahahaListViewAdapter;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.News;
import com.tf.mixReader.tools.PullParseService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class HahahaFragment extends LazyFragment{
	/**
	 * Root view kept across onCreateView calls, so the list and its listeners are built only once
	 * per fragment instance.
	 */
	private View public_view;
	private ZrcListView listView;
	private HahahaListViewAdapter adapter;
	private DBManager dbm;
	/**
	 * Latest parsed feed. The parser thread writes it, pullXMLUI wraps it in the adapter, and
	 * loadMore reads its titles to skip duplicates.
	 */
	List<News> listNews;
	private boolean isPrepared;
	/**
	 * Cleared after the first automatic refresh, so lazyLoad starts it only once.
	 */
	private boolean autoRefresh = true;
	/**
	 * Database page last appended by loadMore. A refresh resets it to 1, so the next load-more
	 * asks for page 2.
	 */
	private int morepage=1;
	/**
	 * The no-argument Handler runs messages on the looper of the thread that created the fragment;
	 * what = 1 means listNews is ready.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Posting queues the UI rebuild as a separate message instead of running it inside
				// this dispatch.
				handler.post(pullXMLUI);
				break;
			}
		};
	};
	Runnable pullXMLUI = new Runnable() {
		
		@Override
		public void run() {
			pullXMLUI();
		}
	};
	
	public static HahahaFragment newInstance() {
		return new HahahaFragment();
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			Log.e("hahahaOncreateView", "hahahaOncreateView");
        // Only the first call inflates and wires the list; later calls reuse public_view as it is.
        if (public_view == null) {
        	public_view = inflater.inflate(R.layout.douban_layout, null);
            	dbm = new DBManager(public_view.getContext());
                listView = (ZrcListView) public_view.findViewById(R.id.listview);
                SimpleHeader header = new SimpleHeader(public_view.getContext());
                header.setTextColor(getResources().getColor(R.color.hahaha_color));
                header.setCircleColor(getResources().getColor(R.color.hahaha_color));
                listView.setHeadable(header);
                
                SimpleFooter footer = new SimpleFooter(public_view.getContext());
                footer.setCircleColor(getResources().getColor(R.color.douban_color));
                listView.setFootable(footer);
                listView.setItemAnimForTopIn(R.anim.topitem_in);
                listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
                
              // Pull-to-refresh restarts paging from page 1 and fetches the feed again.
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
            // Reads the tapped item by position from whichever adapter is current, copies its
            // fields into extras and opens the detail screen with a slide transition.
            listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
                @Override
                public void onItemClick(ZrcListView parent, View view, int position, long id) {
                	// 发送数据到详情界面
                	Bundle bundle = new Bundle();  
                    Intent intent = new Intent();
                    // Each key names one extra read by NewsDetails4DouBanActivity. Renaming a key
                    // means that value no longer arrives under the old name.
                    bundle.putString("DESCRIPTION", adapter.getItem(position).getDescription());
                    bundle.putString("AUTHOR", adapter.getItem(position).getAuthor());
                    bundle.putString("TITLE",adapter.getItem(position).getTitle());
                    bundle.putString("SHAREURL",adapter.getItem(position).getShareurl());	
                    bundle.putString("FIRSTIMAGE",adapter.getItem(position).getImage());
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(),NewsDetails4DouBanActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
            
        }
        // A cached view may still be attached to an earlier container. It is detached first,
        // because a view can have only one parent and adding it again would fail.
        ViewGroup parent = (ViewGroup) public_view.getParent();
        if (parent != null) {
            parent.removeView(public_view);
        }
        // Set before lazyLoad, which returns early until the view exists.
        isPrepared = true;    
        lazyLoad();
        return public_view;
    }
	
	private void refresh(){
		Log.e("times", "refresh");
		getDataList();
	}
	/**
	 * After a one-second delay on handler's thread, advances morepage and queries that database
	 * page. An empty page stops load-more; otherwise each row whose title is absent from listNews
	 * is appended. Example: listNews holds A and B and page 2 returns A and C, so only C is added.
	 */
	private void loadMore(){
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				morepage++;
				if(dbm.queryNewsByPage(morepage, 10, 10, "hahaha").size()!=0){
					List<String> titleList = new ArrayList<String>();
            		for (int i = 0; i < listNews.size(); i++) {
            			Log.e("tilteList title", listNews.get(i).getTitle());
						titleList.add(listNews.get(i).getTitle());
					}
            		for (int i = 0; i < dbm.queryNewsByPage(morepage, 10, 10, "hahaha").size(); i++) {
            			Log.e("dbm title", dbm.queryNewsByPage(morepage, 10, 10, "hahaha").get(i).getTitle());
            			if(!titleList.contains(dbm.queryNewsByPage(morepage, 10, 10, "hahaha").get(i).getTitle())){
							adapter.add(dbm.queryNewsByPage(morepage, 10, 10, "hahaha").get(i));
            			}
					}
            		// One notify after all appends, then load-more is marked as having succeeded.
            		adapter.notifyDataSetChanged();
					Log.e("adapter size", adapter.getCount()+"");
            		listView.setLoadMoreSuccess();
            	}else {
            		// No rows for this page, so load-more ends; morepage stays at the advanced
            		// value.
            		listView.stopLoadMore();
				}
			}
		}, 1000);
	}
	private void getDataList(){
		// 生成一个GET请求
				StringRequest request = new StringRequest(Request.Method.GET, "http://feed-one.example/rss/id/37",
						new Listener<String>() {
							@Override
							public void onSuccess(final String response) {
									// Parsing runs on a new thread, and the result comes back
									// through handler with what = 1, so the list is rebuilt only
									// on the handler's thread. The refresh indicator is marked
									// successful there, once parsing has finished.
									try {
										Log.e("hahaha", "1");
										// 处理返回结果.
										new Thread(){
											public void run() {
												try {
													// The parser is given the source key "hahaha";
													// listNews is replaced only if parsing returns.
													listNews = PullParseService.ReadXmlByPull(response, "hahaha");
													Message message = new Message();
													message.what = 1;
													handler.sendMessage(message);
												} catch (final Exception e) {
													// A feed that can't be parsed is a failed fetch.
													e.printStackTrace();
													// onError works on the list view, so it is posted to
													// handler rather than called on this worker thread.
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
								listView.setRefreshFail("加载失败");
								// The first database page goes in only when no adapter exists yet;
								// a list already on screen is left unchanged.
								if(adapter==null){
            		            	adapter = new HahahaListViewAdapter(public_view.getContext(),dbm.queryNewsByPage(1, 10, 10, "hahaha"));
            		            	listView.setAdapter(adapter);
            	   					adapter.notifyDataSetChanged();
                                }
							}

							@Override
							public void onNetworking() {
							}

							@Override
							public void onUsedCache() {
							}
						});
				// With forceUpdate false, Netroid may answer from its cache within the expiry
				// below instead of going to the network.
				request.setForceUpdate(false);
				request.setCacheExpireTime(TimeUnit.MINUTES, 30); // 缓存30分钟
				Netroid.mRequestQueue.add(request); // 加入请求队列
	}
	/**
	 * Runs on handler's thread. It replaces the adapter with one over the freshly parsed listNews,
	 * ends the refresh as successful and starts load-more for the new list.
	 */
	private void pullXMLUI(){
		adapter = new HahahaListViewAdapter(public_view.getContext(),listNews);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("加载成功"); // 通知加载成功
		listView.startLoadMore();
	}
	@Override
	protected void lazyLoad() {
		Log.e("hahaha_isPrepared", isPrepared+"");
		Log.e("hahaha_isVisible", isVisible+"");
		// Returns unless the view is built, the inherited isVisible flag is set and no automatic
		// refresh has run yet.
		if(!isPrepared || !isVisible || !autoRefresh){     
            return;    
        } 
		 	listView.refresh();
		 	autoRefresh = false;
	}
	@Override    
    public void setUserVisibleHint(boolean isVisibleToUser) {      
        super.setUserVisibleHint(isVisibleToUser);    
    }
	
	
}
