/*
 * Shows one day's item, a picture with title, text and date, fetched as JSON for the date in the
 * launching intent, and offers sharing to Sina Weibo or WeChat Moments through the Umeng social
 * service. onCreate registers the share handlers, binds the views, reads the date extra, starts an
 * asynchronous Netroid request and wires the back, share and image buttons. The request's success
 * callback fills the views and the ShareTitle, ShareUrl and SharePicUrl fields that both share
 * methods and the image click read afterwards. Back button and back key finish with the same slide
 * animation.
 */
package com.tf.mixReader.activity.one;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.image.NetworkImageView;
import com.duowan.mobile.netroid.request.StringRequest;
import com.google.gson.Gson;
import com.tf.mixReader.R;
import com.tf.mixReader.activity.image.SingleTouchImageViewActivity;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.customViews.CustomDialog;
import com.tf.mixReader.model.one.thingModel;
import com.tf.mixReader.tools.BaseTool;
import com.tf.mixReader.tools.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.concurrent.TimeUnit;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class OneThingActivity extends SwipeBackActivity {

	//定义额布局控件
	LinearLayout _layout;
	ImageView BackButton;
	ImageView ShareButton;
	Dialog shareDialog;
	Dialog dialog;
	Handler handler;
	
	TextView strTt;
	TextView strTc;
	
	/**
	 * Loads its picture from a URL through Netroid's shared image loader; tapping it opens the
	 * full-size viewer.
	 */
	NetworkImageView ThingImage;
	TextView currentDate_Text;
	/**
	 * These share fields are written only by onSuccess; before a successful load they are null,
	 * including the image URL handed to the full-size viewer.
	 */
	String SharePicUrl;
	String ShareTitle;
	String ShareUrl;
	
	//JSON解析
	Gson gson;
	
	//intent传递的参数
	String CurrentDate;//当前日期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mController, although declared lower down, is a field initializer and already exists
		// here; InitWeiXin registers the WeChat handlers before the Sina SSO handler is set.
		super.onCreate(savedInstanceState);
		//加载布局
		setContentView(R.layout.one_thing_layout);
		
		//初始化微信分享
		InitWeiXin();
		
		//初始化分享SDK
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		//Gson
		gson = new Gson();
		
		//组件等赋值初始化
		_layout = (LinearLayout) findViewById(R.id.new_detail_layout);
		
		strTt = (TextView)findViewById(R.id.strTt);
		strTc = (TextView)findViewById(R.id.strTc);
		currentDate_Text = (TextView)findViewById(R.id.currentDate_Text);
		ThingImage = (NetworkImageView) findViewById(R.id.ThingImage);
		
		//接收传过来的Extras
		 Bundle bundle = this.getIntent().getExtras();
		 // Extras must be present; getExtras returns null without them and this line throws.
		 CurrentDate = bundle.getString("CurrentDate");
		
		//返回按钮
		BackButton = (ImageView)findViewById(R.id.BackButton);
		BackButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//结束当前Activity
				OneThingActivity.this.finish();
				// Placed after finish so the closing transition uses these slide animations.
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	        }
	    });
		
		//根据当前传过来的日期进行数据加载
		getArticleInfo(CurrentDate);
		
		//分享按钮
		ShareButton = (ImageView)findViewById(R.id.ShareButton);
		// A fresh dialog is built on every click; both buttons share with the current field
		// values, then dismiss it.
		ShareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				shareDialog = null;
	    		CustomDialog.Builder customBuilder = new CustomDialog.Builder(OneThingActivity.this);
	        	customBuilder.setMessage("分享文章到哪个平台？")
	        	.setPositiveButton("新浪微博", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            	ShareToSina();
	                dialog.dismiss();
	             }
	            }).setNegativeButton("腾讯微信", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            	ShareToWeiXin();
	                dialog.dismiss();
	            }
	         });
	        	shareDialog = customBuilder.create();
	    		shareDialog.show();
	     
	        }
	    });
		
		
		//点击图片查看大图
		ThingImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passes the picture URL under the key image; before the data loads this is null.
				intent.putExtra("image", SharePicUrl);
				intent.setClass(OneThingActivity.this, SingleTouchImageViewActivity.class);
	            startActivity(intent);
	            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
		});
	}
	
	//分享服务
    final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
    
	//分享到新浪微博
    private void ShareToSina(){
		// The callback address is set on each Weibo share, just before the content.
		mController.getConfig().setSinaCallbackUrl(
				"https://api.weibo.com/oauth2/default.html");
		// 设置分享内容
		mController.setShareContent("从'知豆了客户端'分享来自'一个*ONE'的东西分享《" +ShareTitle + "》,原文阅读路径:"+ShareUrl +" 应用下载路径:http://app.mi.com/detail/76944");
			
		//设置分享图片
		if(SharePicUrl!= null&&SharePicUrl.length()>0){
			mController.setShareImage(new UMImage(OneThingActivity.this, SharePicUrl));
		}
		
		mController.postShare(OneThingActivity.this, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {
		
					@Override
					public void onStart() {
						Toast.makeText(OneThingActivity.this, "开始分享.", Toast.LENGTH_SHORT)
								.show();
					}
		
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// 200 is success; -101 adds a not-authorized note, while other codes give
						// the plain failure toast with no code shown.
						if (eCode == 200) {
							Toast.makeText(OneThingActivity.this, "分享成功.", Toast.LENGTH_SHORT)
									.show();
						} else {
							String eMsg = "";
							if (eCode == -101){
								eMsg = "没有授权";
							}
							Toast.makeText(OneThingActivity.this,"分享失败 " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
		});
    }
    
	//初始化微信平台
	private void InitWeiXin(){
		// 添加微信平台
		String appID = "YOUR_WEIXIN_APP_ID";
		// One ID and secret serve two handlers: the first for WeChat, the second switched to
		// Moments by setToCircle(true), the target ShareToWeiXin uses.
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID,
				appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
    //分享到微信
    private void ShareToWeiXin(){
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		// Both content and title embed ShareTitle, and ShareUrl becomes the link the post opens.
		circleMedia.setShareContent("来自《知乎日报》的图片《" + ShareTitle + "》");
		// 设置朋友圈title
		circleMedia.setTitle("从'知豆了'客户端分享来自《知乎日报》的图片《"
				+ ShareTitle + "》");
		circleMedia.setTargetUrl(ShareUrl);
		// The Moments image is always the bundled launcher icon rather than the fetched picture.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		circleMedia.setShareImage(new UMImage(OneThingActivity.this,bmp));
		mController.setShareMedia(circleMedia);
		// Relies on the Moments handler InitWeiXin registered during onCreate.
		mController.postShare(OneThingActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {
		
					@Override
					public void onStart() {
						Toast.makeText(OneThingActivity.this, "开始分享.",
								Toast.LENGTH_SHORT).show();
					}
		
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(OneThingActivity.this, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} else {
		
							// Unlike the Weibo share, this failure toast includes the code in
							// brackets, for example -101 followed by the not-authorized note.
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(OneThingActivity.this,
									"分享失败[" + eCode + "] " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
		});
    }
    
    //使用String接收数据,再用Gson解析
    private void getArticleInfo(String strdate) {
        // strDate takes the intent's date unencoded and strRow is fixed at 1, asking for a single
        // record for that date.
        StringRequest request = new StringRequest(Request.Method.GET, "http://bea.wufazhuce.com:7001/OneForWeb/one/o_f?strDate="+strdate+"&strRow=1", new Listener<String>() {
            @Override
            public void onNetworking() {

            }

            @Override
            public void onUsedCache() {
            	
            }
            
            @Override
            public void onSuccess(String response) {
            	
            	
            	// Parsed with the shared Gson instance. An empty or non-JSON body gives null, which
            	// falls to the error toast.
            	thingModel yigeBean = BaseTool.fromJson(gson, response, thingModel.class);
            	
            	// Requires both a parsed object and an rs value of exactly SUCCESS; getEntTg is
            	// then used without a null check.
            	if(yigeBean!=null&&"SUCCESS".equals(yigeBean.getRs())){
            		//分享所需的Title,简介,链接地址
            		ShareTitle = yigeBean.getEntTg().getStrTt();
            		ShareUrl = yigeBean.getEntTg().getStrWu();
            		// The same picture URL feeds the Weibo share, the full-size viewer and, on the
            		// next line, the NetworkImageView.
            		SharePicUrl = yigeBean.getEntTg().getStrBu();
            		
            		//加载图片
            		ThingImage.setImageUrl(yigeBean.getEntTg().getStrBu(), Netroid.mImageLoader);
            		//设置当前日期
            		currentDate_Text.setText(BaseTool.parseDateToEng(yigeBean.getEntTg().getStrTm()));
            		//设置标题
            		strTt.setText(yigeBean.getEntTg().getStrTt());
            		//设置内容
            		strTc.setText(yigeBean.getEntTg().getStrTc());
            		
            	}else{
            		ToastUtil.ErrorImageToast(OneThingActivity.this, "获取图文数据失败!","short");
            	}
            	
            }

            @Override
            public void onError(NetroidError error) {
                //输出网络错误
            	ToastUtil.ErrorImageToast(OneThingActivity.this, "获取图文数据失败!","short");
            	
            }
        });
		// With force update off, a repeat request for the same date within the 60-minute expiry
		// can be served from the Netroid cache.
		request.setForceUpdate(false);
        /*
         * 设置缓存的有效时间
        */
		request.setCacheExpireTime(TimeUnit.MINUTES, 60);
        // Added to the shared static queue; the response is delivered to the listener above
        // whether or not the screen is still open.
        Netroid.mRequestQueue.add(request);//添加请求
    }
    
    

	
	/**
	 * 捕捉返回事件按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//销毁当前Activity
			OneThingActivity.this.finish();
			
			//加载动画
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			
			// Returning true consumes the key so the default back handling does not run after
			// finish.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	@Override
	public void onDestroy() {
		// Only delegates to the superclass; no requests or dialogs are cleaned up here.
		super.onDestroy();
	}

	
}
