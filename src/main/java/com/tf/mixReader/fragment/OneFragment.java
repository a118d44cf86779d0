/*
 * Shows one dated picture entry (picture, title, content and author text) loaded from a web
 * service, and lets the user move between days. CurrentDate holds the date on screen. The arrows
 * step it back or forward, but never past BaseTool.getCurrentDate2(). Swipe refresh resets it to
 * Today. Each change calls getPicInfo, which queues a GET request whose callbacks fill the views
 * and stop the spinner. The first load runs in lazyLoad, only once, after onCreateView has set
 * isPrepared.
 */
package com.tf.mixReader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.duowan.mobile.netroid.request.StringRequest;
import com.google.gson.Gson;
import com.tf.mixReader.R;
import com.tf.mixReader.activity.image.SingleTouchImageViewActivity;
import com.tf.mixReader.activity.one.OneArticleActivity;
import com.tf.mixReader.activity.one.OneQuestionActivity;
import com.tf.mixReader.activity.one.OneThingActivity;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.model.one.picModel;
import com.tf.mixReader.tools.BaseTool;
import com.tf.mixReader.tools.ToastUtil;

import java.util.concurrent.TimeUnit;

public class OneFragment extends LazyFragment{
	private Gson gson;
	// "by" as a word of its own, not the letters inside a word such as "maybe"
	private static final String BY = "(?<![A-Za-z])by(?![A-Za-z])";
	/**
	 * Inflated once and kept in the field, so later onCreateView calls return the same view with
	 * its listeners already attached.
	 */
	private View public_view;
	private TextView strHpTitle;
	private NetworkImageView OneImage;
	private TextView strContent;
	private SwipeRefreshLayout one_contaiter;
	private TextView author;
	private ImageView left_arrow;
	private ImageView right_arrow;
	private TextView dateText;
	/**
	 * Date of the entry on screen, in the form BaseTool.getCurrentDate2 returns. The arrows and
	 * swipe refresh change it, and child activities receive it.
	 */
	private String CurrentDate;
	/**
	 * Set only when the view is first built and never updated afterwards, so swipe refresh always
	 * returns to that day.
	 */
	private String Today;
	private TextView Article_text;
	private TextView Question_text;
	private TextView Thing_text;
	private LinearLayout navigation_Bar;
	private ImageView see_big_pic;
	/**
	 * Thumbnail URL from the last successful load. It stays null until one succeeds, and is passed
	 * to the picture viewer and two child activities.
	 */
	private String sharePicUrl;
	/**是否自动刷新,true表示自动刷新*/
	private boolean autoRefresh = true;
	/**是否已经准备好了*/
	private boolean isPrepared;
	
	public static OneFragment newInstance() {
		return new OneFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used by getPicInfo's onSuccess to parse each response.
		gson = new Gson();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are wired only on the first call; later calls skip straight to the
        // detach step.
        if(public_view == null){
        	public_view = inflater.inflate(R.layout.one_layout, null);
        	strHpTitle = (TextView) public_view.findViewById(R.id.strHpTitle);
        	OneImage = (NetworkImageView) public_view.findViewById(R.id.OneImage);
        	strContent = (TextView) public_view.findViewById(R.id.strContent);
        	one_contaiter = (SwipeRefreshLayout) public_view.findViewById(R.id.one_contaiter);
        	author = (TextView) public_view.findViewById(R.id.author);
        	left_arrow = (ImageView) public_view.findViewById(R.id.left_arrow);
        	right_arrow = (ImageView) public_view.findViewById(R.id.right_arrow);
        	dateText = (TextView) public_view.findViewById(R.id.dateText);
        	navigation_Bar = (LinearLayout) public_view.findViewById(R.id.navigation_Bar);
        	see_big_pic = (ImageView) public_view.findViewById(R.id.see_big_pic);
        	
        	CurrentDate = BaseTool.getCurrentDate2();
        	Today=BaseTool.getCurrentDate2();
        	
        	one_contaiter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// Refresh ignores the date being viewed and reloads Today, then moves
					// CurrentDate back to it.
					getPicInfo(Today);
					dateText.setText(Today);
					CurrentDate=Today;
				}
			});
        	
        	dateText.setText(BaseTool.getCurrentDate2());
        	Article_text = (TextView) public_view.findViewById(R.id.Article_text);
        	Question_text = (TextView) public_view.findViewById(R.id.Question_text);
        	Thing_text = (TextView) public_view.findViewById(R.id.Thing_text);
        	
        	left_arrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The spinner shown here is switched off only by getPicInfo's callbacks.
					one_contaiter.setRefreshing(true);
					StringBuilder sb_CurrentDate = new StringBuilder(CurrentDate);
					CurrentDate = BaseTool.getSpecifiedDayBefore2(sb_CurrentDate.toString());
					getPicInfo(CurrentDate);
					dateText.setText(CurrentDate);
				}
			});
        	
        	right_arrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					one_contaiter.setRefreshing(true);
					// Forward is refused when CurrentDate compares equal to or after the current
					// date. No request is made, so the spinner is cleared by hand here.
					if(BaseTool.getDateCompareTo(CurrentDate,BaseTool.getCurrentDate2())>=0){
						one_contaiter.setRefreshing(false);
						ToastUtil.WarnImageToast(getActivity(),"不能获取明天的数据","short");
					}else{
						StringBuilder sb_CurrentDate = new StringBuilder(CurrentDate);
						CurrentDate=BaseTool.getSpecifiedDayAfter2(sb_CurrentDate.toString());
						getPicInfo(CurrentDate);
						dateText.setText(CurrentDate);
					}
				}
			});
        	
        	// Slides a view in from 3000 px to the right over 500 ms; animation2 below slides it
        	// out the same distance.
        	final TranslateAnimation animation = new TranslateAnimation(3000, 0, 0, 0);
			animation.setDuration(500);// 设置动画持续时间
			animation.setRepeatCount(0);// 设置重复次数
			animation.setRepeatMode(0);
			
			final TranslateAnimation animation2 = new TranslateAnimation(0, 3000, 0, 0);
			animation2.setDuration(500);// 设置动画持续时间
			animation2.setRepeatCount(0);// 设置重复次数
			animation2.setRepeatMode(0);
        	
        	OneImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The bar and the full-picture button always change visibility together, keyed
					// on the bar's state.
					if(navigation_Bar.getVisibility()==View.GONE){
						navigation_Bar.setVisibility(View.VISIBLE);
						navigation_Bar.setAnimation(animation);
						animation.startNow();
						see_big_pic.setVisibility(View.VISIBLE);
						see_big_pic.setAnimation(animation);
						animation.startNow();
					}else{
						navigation_Bar.setAnimation(animation2);
						animation2.startNow();
						navigation_Bar.setVisibility(View.GONE);
						see_big_pic.setAnimation(animation2);
						animation2.startNow();
						see_big_pic.setVisibility(View.GONE);
					}
				}
			});
        	
        	see_big_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				     Intent intent = new Intent();
				        // sharePicUrl is still null here if no load has succeeded yet.
				        intent.putExtra("image", sharePicUrl);
				        intent.setClass(getActivity(), SingleTouchImageViewActivity.class);
				        getActivity().startActivity(intent);
				        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
        	
        	Article_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
			        Intent intent=new Intent();
					// CurrentDate is read at click time, so the child activity opens for the day
					// currently shown.
					bundle.putString("CurrentDate", CurrentDate);
					bundle.putString("sharePicUrl", sharePicUrl);
			        intent.putExtras(bundle);
			        intent.setClass(getActivity(),OneArticleActivity.class);
			        startActivity(intent);
	                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
        	
        	Question_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 Bundle bundle = new Bundle();
				     Intent intent=new Intent();
					 bundle.putString("CurrentDate", CurrentDate);
					 bundle.putString("sharePicUrl", sharePicUrl);
					 intent.putExtras(bundle);
				     intent.setClass(getActivity(),OneQuestionActivity.class);
				     startActivity(intent);
			         getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
        	
        	Thing_text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 Bundle bundle = new Bundle();
				     Intent intent=new Intent();
					 // Unlike the other two, this activity gets only the date and no picture URL.
					 bundle.putString("CurrentDate", CurrentDate);
					 intent.putExtras(bundle);
				     intent.setClass(getActivity(),OneThingActivity.class);
				     startActivity(intent);
			         getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
        	
        	 // The refresh spinner cycles through these four colors.
        	 one_contaiter.setColorScheme(R.color.zhihu_color,
	                 R.color.yige_color,
	                 R.color.whitesmoke,
	                 R.color.whitesmoke);
        	 // The spinner runs from first display until the first getPicInfo callback clears it.
        	 one_contaiter.setRefreshing(true);
        }
    	// A view can have only one parent. The reused view must be detached from its old container
    	// before it is returned, or adding it again would throw IllegalStateException.
    	ViewGroup parent = (ViewGroup) public_view.getParent();
	        if (parent != null) {
	            parent.removeView(public_view);
	        }
	    // Set only after the views exist, so lazyLoad can fill them.
	    isPrepared = true;
	    lazyLoad();
        return public_view;
    }
    
    private void getPicInfo(String date){
		// The date string goes straight into the query, with one row requested per call.
		StringRequest mStringRequest = new StringRequest(Request.Method.GET,"http://bea.wufazhuce.com:7001/OneForWeb/one/getHp_N?strDate="+date+"&strRow=1",new Listener<String>() {
			@Override
			public void onNetworking() {

			}

			@Override
			public void onSuccess(String response) {
                 picModel yigeBean= BaseTool.fromJson(gson, response, picModel.class);
                 // The body is applied only when parsing succeeds and the result field is exactly
                 // "SUCCESS"; otherwise an error toast is shown.
                 if(yigeBean!=null&&"SUCCESS".equals(yigeBean.getResult())){
                	 Log.e("success", "success!");
                	 OneImage.setImageUrl(yigeBean.getHpEntity().getStrThumbnailUrl(),Netroid.mImageLoader); 
                	 sharePicUrl = yigeBean.getHpEntity().getStrThumbnailUrl();
                	 // Title and author share one line, and every "&" in the author is turned into
                	 // a space.
                	 strHpTitle.setText(yigeBean.getHpEntity().getStrHpTitle()+"  "+yigeBean.getHpEntity().getStrAuthor().replace("&", " "));
                	 String StrContentString= yigeBean.getHpEntity().getStrContent();
                	 // The content is split at its first word "by" (case-sensitive), or else at its
                	 // first "from"; text past a second match is dropped. "Text by Name" gives "
                	 // Text " and "By Name".
                	 if(StrContentString.matches("(?s).*"+BY+".*")){
                		 // Four leading spaces indent the body text, while the text after the
                		 // match keeps its own leading space behind the "By" prefix.
                		 strContent.setText("    "+StrContentString.split(BY)[0]);
                		 author.setText("By"+StrContentString.split(BY)[1]);
                	 }else if(StrContentString.contains("from")){
                		 // Unlike BY, "from" is matched anywhere, including inside a longer word,
                		 // and the author line is given a capital "From".
                		 strContent.setText("    "+StrContentString.split("from")[0]); 
                		 author.setText("From"+StrContentString.split("from")[1]); 
                	 }else{ 
                		 // With no marker, the whole text is shown unindented and the author line
                		 // is cleared.
                		 strContent.setText(StrContentString); 
                		 author.setText(""); 
                	 }
                	 // The spinner is stopped on every outcome: success, failed result and network
                	 // error.
                	 one_contaiter.setRefreshing(false);
                 }else{
            		ToastUtil.ErrorImageToast(getActivity(), "获取图文数据失败!", "short");
           		    one_contaiter.setRefreshing(false);
                 }
			}

			@Override
			public void onError(NetroidError error) {
				ToastUtil.ErrorImageToast(getActivity(), "获取图文数据失败!", "short");
       		    one_contaiter.setRefreshing(false);
			}
			@Override
	        public void onUsedCache() {

	        }
		});
		// With forced update off and a 60-minute expiry, asking for the same date again within the
		// hour may be answered from Netroid's cache.
		mStringRequest.setForceUpdate(false);
		mStringRequest.setCacheExpireTime(TimeUnit.MINUTES, 60);
		Netroid.mRequestQueue.add(mStringRequest);
	}

	@Override
	protected void lazyLoad() {
		// Three gates must all pass: the views exist, the fragment is visible, and no automatic
		// load has run yet.
		if(!isPrepared||!isVisible||!autoRefresh){
			return;
		}
		getPicInfo(CurrentDate);
		// Cleared after the first load, so later visibility changes do not refetch; further loads
		// come only from swipe or the arrows.
		autoRefresh =false;
	}

}
