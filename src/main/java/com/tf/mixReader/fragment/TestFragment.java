/*
 * Shows one fixed remote picture. The layout is inflated once, and its NetworkImageView loads a
 * hard-coded URL through the shared Netroid image loader. Each later onCreateView returns that
 * same view.
 */
package com.tf.mixReader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duowan.mobile.netroid.image.NetworkImageView;
import com.tf.mixReader.R;
import com.tf.mixReader.adapter.ListViewAdapter;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.ItemInfo;

import java.util.List;

public class TestFragment extends Fragment{
	private static final String ARG_POSITION = "position";

	private int position;
	private View public_view;
	private ListViewAdapter adapter;
	private ListView listView;
	private SwipeRefreshLayout swipeLayout;
	private List<ItemInfo> infoList;
	NetworkImageView firstImage;
	
	public static TestFragment newInstance() {
		return new TestFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and starts the image load; later calls reuse the stored
        // view.
        if(public_view == null){
        	public_view = inflater.inflate(R.layout.test_layout, null);
        	firstImage = (NetworkImageView) public_view.findViewById(R.id.FirstImage);
        	firstImage.setImageUrl("http://moment.douban.com/share_pic/post/108177.jpg",Netroid.mImageLoader);
        }
    	// A view can have only one parent, so the kept view is detached from its previous
    	// container before it is handed back.
    	ViewGroup parent = (ViewGroup) public_view.getParent();
	        if (parent != null) {
	            parent.removeView(public_view);
	        }
        return public_view;
    }
}
