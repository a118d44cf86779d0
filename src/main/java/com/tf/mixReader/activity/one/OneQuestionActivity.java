/*
 * Shows one day's question and answer, fetched as JSON for the date passed in the launching
 * intent, and lets the user share it to Sina Weibo or a WeChat Moments post through the Umeng
 * social service. onCreate binds the views, registers the share handlers, reads the extras and
 * starts an asynchronous Netroid request, then wires the back and share buttons. The request's
 * success callback fills the text views and the ShareTitle, ShareUrl and SharePicUrl fields, which
 * the two share methods read later. The back button and the hardware back key both finish with the
 * same slide animation.
 */
package com.tf.mixReader.activity.one;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.request.StringRequest;
import com.google.gson.Gson;
import com.tf.mixReader.R;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.customViews.CustomDialog;
import com.tf.mixReader.model.one.questionModel;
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

public class OneQuestionActivity extends SwipeBackActivity {

	//定义额布局控件
	LinearLayout _layout;
	ImageView BackButton;
	ImageView ShareButton;
	Dialog shareDialog;
	Dialog dialog;
	Handler handler;
	
	TextView title;
	TextView LanMu;
	TextView AnswerTitle;
	TextView AnswerContent;
	TextView strContent;
	
	/**
	 * These three share fields stay null until a response with result SUCCESS arrives, and only
	 * onSuccess writes them, so a share made before then concatenates null into its text.
	 */
	String SharePicUrl;
	String ShareTitle;
	String ShareUrl;
	
	//JSON解析
	Gson gson;
	
	//intent传递的参数
	String CurrentDate;//当前日期
	
	/**
	 * Image URL from the intent extras; it is copied into SharePicUrl only after a successful
	 * load, so the Weibo share attaches it only then.
	 */
	private String sharePicUrl;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mController is declared further down but is a field initializer, so it already exists
		// when onCreate configures it here.
		super.onCreate(savedInstanceState);
		//加载布局
		setContentView(R.layout.one_question_layout);
		
		//初始化分享SDK
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		//初始化微信分享
		InitWeiXin();
		
		
		//Gson
		gson = new Gson();
		
		_layout = (LinearLayout) findViewById(R.id.new_detail_layout);
		
		//标题组件
		title = (TextView)findViewById(R.id.TextTitle);
		//栏目
		LanMu = (TextView)findViewById(R.id.LanMu);
		//作者
		AnswerTitle = (TextView)findViewById(R.id.AnswerTitle);
		//内容
		AnswerContent = (TextView)findViewById(R.id.AnswerContent);
		strContent = (TextView)findViewById(R.id.strContent);
		
		
		//接收传过来的Extras
		 Bundle bundle = this.getIntent().getExtras();
		 // The launching intent must carry extras; getExtras returns null when it has none, and
		 // this call would then throw before any view is wired.
		 CurrentDate = bundle.getString("CurrentDate");
		 sharePicUrl = bundle.getString("sharePicUrl");
		
		//返回按钮
		BackButton = (ImageView)findViewById(R.id.BackButton);
		BackButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//结束当前Activity
				OneQuestionActivity.this.finish();
				// Called right after finish so the closing transition uses these slide animations
				// instead of the default.
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	        }
	    });
		
		// The request runs asynchronously, so the share fields are still null when onCreate
		// returns and are filled only by its callback.
		getArticleInfo(CurrentDate);
		
		
		//分享按钮
		ShareButton = (ImageView)findViewById(R.id.ShareButton);
		ShareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Each click builds and shows a new dialog; the old reference is simply dropped.
				shareDialog = null;
	    		CustomDialog.Builder customBuilder = new CustomDialog.Builder(OneQuestionActivity.this);
	        	customBuilder.setMessage("分享文章到哪个平台？")
	        	.setPositiveButton("新浪微博", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	
	            	// Shares using whatever ShareTitle and ShareUrl hold at click time.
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
	}
	//分享服务
    final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
    
	//分享到新浪微博
    private void ShareToSina(){
		// The Sina callback address is set again on every share, before posting.
		mController.getConfig().setSinaCallbackUrl(
				"https://api.weibo.com/oauth2/default.html");
		// 设置分享内容
		mController.setShareContent("从'知豆了客户端'分享来自'一个*ONE'的问题《" +ShareTitle + "》,原文阅读路径:"+ShareUrl +" 应用下载路径:http://app.mi.com/detail/76944");
			
		//设置分享图片
		if(SharePicUrl!= null&&SharePicUrl.length()>0){
			mController.setShareImage(new UMImage(OneQuestionActivity.this, SharePicUrl));
		}
		
		mController.postShare(OneQuestionActivity.this, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {
		
					@Override
					public void onStart() {
						Toast.makeText(OneQuestionActivity.this, "开始分享.", Toast.LENGTH_SHORT)
								.show();
					}
		
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// 200 means success; -101 adds a not-authorized note, and any other code
						// shows the bare failure text without the code itself.
						if (eCode == 200) {
							Toast.makeText(OneQuestionActivity.this, "分享成功.", Toast.LENGTH_SHORT)
									.show();
						} else {
							String eMsg = "";
							if (eCode == -101){
								eMsg = "没有授权";
							}
							Toast.makeText(OneQuestionActivity.this,"分享失败 " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
		});
    }
    
  //初始化微信分享
	private void InitWeiXin(){
		// 添加微信平台
		String appID = "YOUR_WEIXIN_APP_ID";
		// The same ID and secret go to two handlers: the first registers plain WeChat, the second
		// with setToCircle(true) registers Moments, which ShareToWeiXin posts to.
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
		// The Moments post carries ShareTitle in both content and title, and ShareUrl as the link
		// target.
		circleMedia.setShareContent("来自《一个*ONE》的问题《" + ShareTitle + "》");
		// 设置朋友圈title
		circleMedia.setTitle("从'知豆了'客户端分享来自《一个*ONE》的问题《"
				+ ShareTitle + "》");
		circleMedia.setTargetUrl(ShareUrl);
		// The Moments image is always the bundled launcher icon, not the article's picture URL.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		circleMedia.setShareImage(new UMImage(OneQuestionActivity.this,bmp));
		mController.setShareMedia(circleMedia);
		// Posting to WEIXIN_CIRCLE depends on the Moments handler that InitWeiXin registered in
		// onCreate.
		mController.postShare(OneQuestionActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {
		
					@Override
					public void onStart() {
						Toast.makeText(OneQuestionActivity.this, "开始分享.",
								Toast.LENGTH_SHORT).show();
					}
		
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Same code handling as the Weibo share, except the failure toast also
						// shows the numeric code, for example -101 is shown in brackets before the
						// not-authorized note.
						if (eCode == 200) {
							Toast.makeText(OneQuestionActivity.this, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} else {
		
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(OneQuestionActivity.this,
									"分享失败[" + eCode + "] " + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
		});
    }
    
    private void getArticleInfo(String strdate) {
        // The date is concatenated unencoded into the strDate parameter, and strRow is fixed at 1,
        // so one record per date is asked for.
        StringRequest request = new StringRequest(Request.Method.GET, "http://bea.wufazhuce.com:7001/OneForWeb/one/getQ_N?strDate="+strdate+"&strRow=1", new Listener<String>() {
            @Override
            public void onNetworking() {

            }

            @Override
            public void onUsedCache() {
            	
            }
            
            @Override
            public void onSuccess(String response) {
            	
            	// An empty or non-JSON body gives null, which the null check below covers.
            	questionModel yigeBean = BaseTool.fromJson(gson, response, questionModel.class);
            	
            	// Both a parsed object and a result of exactly SUCCESS are required; the nested
            	// entity is then assumed present and is read without a null check.
            	if(yigeBean!=null&&"SUCCESS".equals(yigeBean.getResult())){
            		//分享所需的Title,简介,链接地址
            		ShareTitle = yigeBean.getQuestionAdEntity().getStrQuestionTitle();
            		ShareUrl = yigeBean.getQuestionAdEntity().getsWebLk();
            		SharePicUrl = sharePicUrl;
            		
            		//文章标题
            		title.setText(ShareTitle);
            		
            		//栏目 文章简介 问题内容
            		LanMu.setText(yigeBean.getQuestionAdEntity().getStrQuestionContent());
            		
            		//回答的标题 问题的作者
            		AnswerTitle.setText(yigeBean.getQuestionAdEntity().getStrAnswerTitle());
            		
            		//回答的内容
            		String style = "<link rel=\"stylesheet\" href=\"file:///android_asset/douban_layout.css\" type=\"text/css\">";
            		// The answer body is HTML; Html.fromHtml turns it into styled text for the
            		// TextView, so only the tags it supports affect the display.
            		String htmlContent = style + yigeBean.getQuestionAdEntity().getStrAnswerContent();
            		AnswerContent.setText(Html.fromHtml(htmlContent));
            		
            	}else{
            		ToastUtil.ErrorImageToast(OneQuestionActivity.this, "获取图文数据失败!","short");
            	}
            	
            }

            @Override
            public void onError(NetroidError error) {
                //输出网络错误
            	ToastUtil.ErrorImageToast(OneQuestionActivity.this, "获取图文数据失败!","short");
            	
            }
        });
		// With force update off and a 60-minute expiry, opening the same date again within the
		// hour can be answered from the Netroid cache instead of the network.
		request.setForceUpdate(false);
        /*
         * 设置缓存的有效时间
        */
		request.setCacheExpireTime(TimeUnit.MINUTES, 60);
        // Netroid.mRequestQueue is a shared static queue, so the request runs independently of
        // this activity's lifecycle.
        Netroid.mRequestQueue.add(request);//添加请求
    }
    
    
	/**
	 * 捕捉返回事件按钮
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//销毁当前Activity
			OneQuestionActivity.this.finish();
			
			//加载动画
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			
			// Returning true consumes the back key so the default handling does not finish the
			// activity a second time.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onDestroy() {
		// Only delegates; nothing is released here.
		super.onDestroy();
	}

	
}
