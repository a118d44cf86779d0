/*
 * Shows one article whose HTML, title and share data arrive in the launching intent's extras,
 * inside a WebView, and lets the user share it to Sina Weibo. onCreate reads the extras, splits
 * the title into title, author and column, wraps the description in a page that links a local
 * stylesheet, and loads it. It also wires the link, back and share handlers. ShareTitle, ShareUrl
 * and SharePicUrl are filled once in onCreate and read later by the share click. The back key
 * first walks the WebView's history and only then closes; onDestroy detaches and destroys the
 * WebView.
 */
package com.tf.mixReader.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.mixReader.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class NewsDetails4ZhongGuoActivity extends SwipeBackActivity {
	
	WebView mWebView;
	LinearLayout _layout;
	TextView title;//文章标题
	TextView author;//文章作者
	TextView LanMu;//文章栏目类型
	ImageView BackButton;//后退
	ImageView ShareButton;//分享
	Handler handler;
	
	String ShareUrl,ShareTitle,SharePicUrl;
	
	/**
	 * Share service looked up by a fixed descriptor string; the SSO handler is set on it in
	 * onCreate, and the share click sets its callback URL, text and image right before posting.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.zhongguo_news_detail_layout);
		//友盟设置参数
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		_layout = (LinearLayout) findViewById(R.id.new_detail_layout);
		mWebView = (WebView) findViewById(R.id.news_detail_webView);
		title = (TextView) findViewById(R.id.TextTitle);
		author = (TextView) findViewById(R.id.Author);
		LanMu = (TextView) findViewById(R.id.LanMu);
		// Must run after mWebView is found, since it only changes that view's settings.
		initWebView();
		
		//文章主体
		Bundle bundle = getIntent().getExtras();
		String strDescription = bundle.getString("DESCRIPTION");
		String strTitle = bundle.getString("TITLE");
		//文章分享地址
		String shareUrl = bundle.getString("SHAREURL");
		String sharePic = bundle.getString("SHAREPIC");
		// 标题格式为 "标题by作者·栏目": the last "by" starts the byline, and a missing author or
		// column stays empty.
		String[] Info = strTitle.split("by(?!.*by)");
		String[] byLine = (Info.length > 1 ? Info[1] : "").split("·");
		String strAuthor = byLine[0];
		String strLanMu = byLine.length > 1 ? byLine[1] : "";
		strTitle = Info[0];
		title.setText(strTitle);
		
		//赋值给友盟
		ShareTitle = strTitle;
		// shareUrl holds the SHAREURL extra, the article link, while SharePicUrl gets SHAREPIC.
		ShareUrl = shareUrl;
		SharePicUrl = sharePic;
		
		// The "文/" prefix is always shown, even when the author is empty.
		author.setText("文/"+strAuthor);
		LanMu.setText(strLanMu);
		String temp = "<link rel=\"stylesheet\" "
				+ "href=\"file:///android_asset/jianshu_layout.css\" "
				+ "type=\"text/css\">";
		// The description is pasted in as raw HTML with no escaping, so any markup in the extra is
		// rendered.
		String display = "<html>"
				+ temp
				+ "</html><body>"
				+ strDescription + "</body>";
	
		mWebView.loadDataWithBaseURL(null, display, "text/html",
				"UTF-8", null);
		
		
		// Clicked links load in this same WebView and return true to keep them there. That builds
		// the history which onKeyDown walks back through. The other overrides only call super.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {   
                view.loadUrl(url);   
                return true;   
            }  
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		
		//返回按钮设置
		BackButton = (ImageView) findViewById(R.id.BackButton);
		BackButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				NewsDetails4ZhongGuoActivity.this.finish();
				// The slide animation is set right after finish so the closing screen slides out
				// to the right.
				NewsDetails4ZhongGuoActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
			
		});
		
		//分享按钮设置
		ShareButton = (ImageView) findViewById(R.id.ShareButton);
		ShareButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				//设置新浪回调地址
				mController.getConfig().setSinaCallbackUrl("https://api.weibo.com/oauth2/default.html");
				//设置分享内容
				mController.setShareContent("从'知豆了客户端'分享来自'简书专题-你才不知道那些故事有多好听'的文章《" + ShareTitle + "》,原文阅读路径:"+ShareUrl+" 应用下载路径:"+"http://app.mi.com/detail/76944");
				//设置分享图片, 参数2为图片的url地址
				if(SharePicUrl != null && SharePicUrl.length() > 0)
					mController.setShareImage(new UMImage(NewsDetails4ZhongGuoActivity.this,SharePicUrl));
				
				
				//设置分享平台
				mController.postShare(NewsDetails4ZhongGuoActivity.this, SHARE_MEDIA.SINA,
				        new SocializeListeners.SnsPostListener() {

				            @Override
				            public void onStart() {
				            	Toast.makeText(NewsDetails4ZhongGuoActivity.this, "开始分享." , Toast.LENGTH_SHORT).show();
				            }
				        
				            @Override
				            public void onComplete(SHARE_MEDIA platform, int eCode,
				                    SocializeEntity entity) {
				                String showText = "";
				                // 200 counts as success. Any other code is shown in brackets, for
				                // example -101 gives "分享失败[-101] 没有授权".
				                if (eCode == 200) {
				                    showText = "分享成功.";
				                } else {
				                    showText = "分享失败";
				                    showText += "[" + eCode + "] ";
				                    if (eCode == -101) {
				                        showText += "没有授权";
				                    }
				                }
				                Toast.makeText(NewsDetails4ZhongGuoActivity.this, showText , Toast.LENGTH_SHORT).show();
				            }
				        });
				
			}
			
		});
		
		
	}

	/**
	 * Single-column layout at normal text size with JavaScript and plugins off. It serves cached
	 * content first and falls back to the network, enables DOM storage, database and app cache,
	 * and loads images automatically.
	 */
	private void initWebView() {
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 单列
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);// 正常
		mWebView.getSettings().setJavaScriptEnabled(false);// 不启用
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.OFF);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handleReturn = true;
		
		// Back goes to the previous page while the WebView has history, and only closes the screen
		// once none is left. Returning true consumes the key either way.
		if(keyCode == event.KEYCODE_BACK){
			if(mWebView.canGoBack())
				mWebView.goBack();
            else {
                finish();
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right); 
            }
		}
		else{
			handleReturn = super.onKeyDown(keyCode, event);
		}
		return handleReturn;
	}

	@Override
	public void onDestroy() {

		// The WebView is removed from its parent layout first, then stopped, emptied and
		// destroyed, all before super.onDestroy.
		_layout.removeView(mWebView);
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();

		super.onDestroy();
	}
}
