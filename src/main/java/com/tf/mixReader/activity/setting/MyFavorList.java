/*
 * Lists the current user's favorites, newest first, in a pull-to-refresh list with swipe-back, and
 * opens a tapped entry in a detail screen. Start-up first asks Bmob for a row count, then triggers
 * the list refresh. The refresh listener runs a query limited to that count and filtered by the
 * uid read from PublicMsg. Each successful query builds a new adapter over its results. Taps read
 * that adapter to choose the screen: entries with a URL open one activity with the URL, and the
 * others open a second activity with the stored content.
 */
package com.tf.mixReader.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;

import com.tf.mixReader.R;
import com.tf.mixReader.activity.setting.adapter.FavorListViewAdapter;
import com.tf.mixReader.model.favor.Favorite_Table;
import com.tf.mixReader.tools.PublicMsg;
import com.tf.mixReader.tools.ToastUtil;

import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class MyFavorList extends SwipeBackActivity {
	private ZrcListView listView;
	private FavorListViewAdapter adapter;
	private String UID;
	private int maxCount;
	private int pageId = -1;
	int pageNum = 1;
	int pageSize = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.favorlist_layout);
		
		listView = (ZrcListView)findViewById(R.id.listview);
		// The uid is read once, when the screen is created, and every later refresh filters by
		// this copy.
		UID = PublicMsg.UID;
		
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(getResources().getColor(R.color.purple));
		header.setCircleColor(getResources().getColor(R.color.purple));
		listView.setHeadable(header);
		
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.purple));
		listView.setFootable(footer);
		
		// set item animator
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		
		// This listener runs both when the user pulls down and when getListCount calls
		// listView.refresh().
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				Log.e("refresh", "refresh");
				refresh();
			}
			
		});

		// The count must arrive before the first load, because refresh uses it as the query
		// limit. On success, listView.refresh() starts refresh through the listener. On failure,
		// maxCount stays 0, no load is started and the failure is shown.
		getListCount();

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				listView.setBackgroundColor(getResources().getColor(R.color.whitesmoke));
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				// Only a null URL picks the content screen; an empty-string URL still opens the
				// URL screen.
				if(adapter.getItem(position).getUrl() != null){
					bundle.putString("url", adapter.getItem(position).getUrl());
					intent.putExtras(bundle);
					intent.setClass(MyFavorList.this,NewsDetails4FavorActivity.class);
				}else{
					bundle.putString("content", adapter.getItem(position).getContent());
					intent.putExtras(bundle);
					intent.setClass(MyFavorList.this,NewsDetails4FavorActivity2.class);
				}
				
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}
	
	private void refresh(){
		final BmobQuery<Favorite_Table> query=new BmobQuery<Favorite_Table>();  
			// Every refresh reuses the count fetched at start-up: with a count of 25, at most 25
			// rows come back, newest first by createdAt.
			query.setLimit(maxCount);
			query.addWhereEqualTo("uid", UID);
			query.order("-createdAt");
			query.findObjects(this, new FindListener<Favorite_Table>() {
				@Override  
				public void onSuccess(List<Favorite_Table> ft) {
					
					// The adapter field stays null until the first successful query, and each
					// later refresh replaces it with a new one.
					adapter = new FavorListViewAdapter(MyFavorList.this, ft);

					listView.setAdapter(adapter);
					// Ends the header's refresh animation with a success message, as
					// setRefreshFail does on error.
					listView.setRefreshSuccess("加载成功"); // 通知加载成功
					 
					pageNum++;
				}
				
				@Override  
				public void onError(int code, String msg) {
					listView.setRefreshFail("加载失败");
				}
			});
	}
	
	private void getListCount(){
		BmobQuery<Favorite_Table> query = new BmobQuery<Favorite_Table>();
		// Unlike refresh, this count query adds no uid condition.
		query.count(this, Favorite_Table.class,new CountListener() {

			@Override
			public void onFailure(int code, String msg) {
				// Zero is then the limit any later pull-down refresh uses.
				maxCount = 0;
				ToastUtil.ErrorImageToast(MyFavorList.this, "加载失败", "short");
			}

			@Override
			public void onSuccess(int count) {
				maxCount = count;
				// call refresh after get list count
				listView.refresh();
			}
        });
	}
}
