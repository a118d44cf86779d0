/*
 * Shows the signed-in social account's profile and an entry to the favourites list. If the
 * "userInfo" preferences hold neither "screen_name" nor "uid", it starts the social SDK's OAuth
 * for SHARE_MEDIA.SINA; on success, getUserInfo fetches the profile, fills the views, saves the
 * fields and sets PublicMsg.UID. Otherwise it fills everything from the saved preferences without
 * any network call. onActivityResult passes the SSO activity result back to the SDK so the auth
 * callbacks can fire.
 */
package com.tf.mixReader.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.netroid.image.NetworkImageView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.tf.mixReader.R;
import com.tf.mixReader.application.Netroid;
import com.tf.mixReader.tools.PublicMsg;
import com.tf.mixReader.tools.SharePre;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;
import java.util.Set;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class Login_SystemActivity extends SwipeBackActivity {
	UMSocialService mController;
	private NetworkImageView headImage;
	private TextView weiboName;
	private TextView location, description;
	private String UID;
	private ProgressBarCircularIndeterminate progressBar;
	private RelativeLayout favor_layout;
	private SharePre shp_userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_system_layout);
		shp_userInfo = new SharePre(Login_SystemActivity.this, "userInfo", Context.MODE_PRIVATE);
		weiboName = (TextView) findViewById(R.id.weiboName);
		location = (TextView) findViewById(R.id.location);
		description = (TextView) findViewById(R.id.description);
		headImage = (NetworkImageView) findViewById(R.id.headImage);
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.douban_progress);
		// The SSO handler is registered before any auth starts; onActivityResult later finds it
		// again by request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		favor_layout = (RelativeLayout) findViewById(R.id.favor_layout);
		// Opens MyFavorList with a slide-in-from-right transition; the row works whether or not
		// the user is signed in.
		favor_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(Login_SystemActivity.this, MyFavorList.class);
				startActivity(intent);
				overridePendingTransition(R.anim.dync_in_from_right, R.anim.exit_lefttoright);

			}
		});

		// Auth runs only when both keys are missing. If just one is stored, the saved branch runs
		// and any absent field shows as an empty string.
		if (!shp_userInfo.contains("screen_name") && !shp_userInfo.contains("uid")) {
			mController.doOauthVerify(Login_SystemActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					Toast.makeText(Login_SystemActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// Success requires a non-null bundle with a non-empty "uid". Only then does
					// the profile fetch start, and it hides the progress bar when it finishes.
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						Toast.makeText(Login_SystemActivity.this, "授权成功.", Toast.LENGTH_SHORT).show();
						getUserInfo(Login_SystemActivity.this);
					} else {
						Toast.makeText(Login_SystemActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(Login_SystemActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
					progressBar.setVisibility(View.GONE);
				}
			});
		} else {
			// Nothing is loaded from the network here, so the spinner is hidden at once.
			progressBar.setVisibility(View.GONE);
			weiboName.setText(shp_userInfo.getString("screen_name", ""));
			location.setText(shp_userInfo.getString("location", ""));
			description.setText(shp_userInfo.getString("description", ""));
			headImage.setImageUrl(shp_userInfo.getString("profile_image_url", ""), Netroid.mImageLoader);
			UID = shp_userInfo.getString("uid", ""); // 从本地保存的用户信息中读取UID。
			PublicMsg.UID = shp_userInfo.getString("uid", ""); // 赋值给全局变量PublicMsg.UID，以便别的类调用。
		}
	}

	// 添加Get方式获取用户信息的回调方法
	public void getUserInfo(final Context context) {
		mController.getPlatformInfo(context, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				Toast.makeText(context, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Only status 200 with a non-null map is used. Of the keys, only the five names
				// below are read; other keys are skipped. A field missing from the map leaves its
				// view and its saved value unchanged.
				if (status == 200 && info != null) {
					StringBuilder sb = new StringBuilder();
					Set<String> keys = info.keySet();
					for (String key : keys) {
						if (key.equals("screen_name")) {
							weiboName.setText(info.get(key).toString());
							shp_userInfo.put("screen_name", info.get(key).toString());

						} else if (key.equals("location")) {
							location.setText(info.get(key).toString());
							shp_userInfo.put("location", info.get(key).toString());
						} else if (key.equals("profile_image_url")) {
							headImage.setImageUrl(info.get(key).toString(), Netroid.mImageLoader);
							shp_userInfo.put("profile_image_url", info.get(key).toString());
						} else if (key.equals("description")) {
							description.setText(info.get(key).toString());
							shp_userInfo.put("description", info.get(key).toString());
						} else if (key.equals("uid")) {
							// Setting PublicMsg.UID here gives other screens the UID of the
							// current sign-in without reading preferences.
							UID = info.get(key).toString(); // 将For循环里的value赋值给全局变量UID，以便调用方法获取登录用户的UID。
							PublicMsg.UID = UID; // 将For循环里的value赋值给全局变量PublicMsg.UID，以便别的类调用。
							Log.e("UID", UID);
							shp_userInfo.put("uid", info.get(key).toString());
						}
					}
					// One commit after the loop writes all the collected fields together.
					shp_userInfo.commit();
					progressBar.setVisibility(View.GONE);
				} else {
					// On failure, nothing is saved; the spinner is hidden and the status code is
					// logged.
					progressBar.setVisibility(View.GONE);
					Log.d("TestData", "发生错误：" + status);
				}
			}
		});
	}

	/** 使用SSO授权必须添加如下代码 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler is found by request code, so results from activities that are not SSO
		// requests get null and are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
