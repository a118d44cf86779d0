/*
 * Shows a photo album whose id comes from the launching intent, as swipeable pages of pictures.
 * The album's JSON is fetched by a cached GET request on the shared Netroid queue and parsed with
 * Gson, and its picture list is handed to a pager adapter. onCreate must assign the pager field
 * before the request is queued, because the success callback sets that pager's adapter.
 */
package com.tf.mixReader.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.request.StringRequest;
import com.google.gson.Gson;
import com.tf.mixReader.R;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.customViews.ExtendedViewPager;
import com.tf.mixReader.customViews.TouchImageView;
import com.tf.mixReader.model.dili.detail.diliDetailModel;
import com.tf.mixReader.model.dili.detail.picture;
import com.tf.mixReader.tools.BaseTool;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NewsDetail4DiliActivity extends Activity {
	Gson gson;
	String id;
	ExtendedViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dili_viewpager_layout);

		gson = new Gson();
		id = getIntent().getStringExtra("id");
		mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
		// The id may be null if the intent carries no "id" extra, and it is spliced into the URL
		// as-is.
		getDataList(id);
	}


	private void getDataList(String id) {
		// The album id is spliced into the request path after "a".
		StringRequest request = new StringRequest(Request.Method.GET,
				"http://dili.bdatu.com/jiekou/albums/a" + id + ".html",

				new Listener<String>() {
					@Override
					public void onNetworking() {
					}

					@Override
					public void onUsedCache() {
					}

					@Override
					public void onSuccess(String response) {
						// The parsed model supplies the picture list that becomes the pager's
						// pages.
						diliDetailModel diliBean = BaseTool.fromJson(gson, response,
								diliDetailModel.class);
						if (diliBean == null) {
							// An empty or non-JSON body is a failed load.
							onError(null);
							return;
						}
						diliBean.getCounttotal();

						mViewPager.setAdapter(new TouchImageAdapter(
								NewsDetail4DiliActivity.this, diliBean
										.getPicture()));
					}

					@Override
					public void onError(NetroidError error) {
					}
				});
		request.setForceUpdate(false); // 是否强制更新
		// With force update off, a cached response younger than 60 minutes may be delivered
		// instead of a network fetch.
		request.setCacheExpireTime(TimeUnit.MINUTES, 60);
		Netroid.mRequestQueue.add(request);
	}

	static class TouchImageAdapter extends PagerAdapter {
		Context context;
		ArrayList<picture> pictures;

		public TouchImageAdapter(Context context, ArrayList<picture> pictures) {
			this.context = context;
			this.pictures = pictures;

		}

		@Override
		public int getCount() {
			// The page count is the picture list size, so the list passed in must not be null.
			return pictures.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The view is inflated without a parent because it is added to the container by hand.
			// The same view is returned as the page key.
			View layout_view = li
					.inflate(R.layout.dili_item_layout, null);
			TouchImageView img = (TouchImageView) layout_view

			.findViewById(R.id.img);
			
			TextView pic_text =(TextView) layout_view.findViewById(R.id.pic_text);
			TextView author =(TextView) layout_view.findViewById(R.id.author);
			pic_text.setText(pictures.get(position).getContent());
			// Prefixes the author name with a fixed label.
			author.setText("\u56fe/"+pictures.get(position).getAuthor());
			Netroid.displayImage(pictures.get(position).getUrl(), img);
			((ViewPager) container).addView(layout_view);

			return layout_view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this page.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by identity, since instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}

	}

}
