// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// signs in only the Sina account configured by the umeng.sina.* system properties; shares
// succeed on a platform signed in during this process.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private static final int OK = 200, NOT_AUTHORISED = -101;
	/** The Sina uid that doOauthVerify authorized in this process, shared by all services. */
	private static volatile String verifiedUid;

	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private String shareContent;
	private UMImage shareImage;
	private CircleShareContent shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public void setShareMedia(CircleShareContent media) {
		shareMedia = media;
	}

	/** Authorizes the configured Sina account: the Bundle holds its "uid", or none when no account is set. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		final Bundle value = new Bundle();
		String uid = System.getProperty("umeng.sina.uid");
		if (platform == SHARE_MEDIA.SINA && uid != null && uid.length() > 0) {
			verifiedUid = uid;
			value.putString("uid", uid);
		}
		// No sign-in screen opens, unlike the Umeng SDK: onComplete always follows onStart, with
		// an empty Bundle when no account is configured.
		onMain(() -> {
			listener.onStart(platform);
			listener.onComplete(value, platform);
		});
	}

	/** The signed-in Sina account's profile with status 200, else -101 and null. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		Map<String, Object> info = null;
		if (platform == SHARE_MEDIA.SINA && sinaSignedIn()) {
			info = new HashMap<>();
			// The profile fields come from system properties, not from Sina.
			for (String key : new String[] { "uid", "screen_name", "location", "description", "profile_image_url" }) {
				String v = System.getProperty("umeng.sina." + key);
				if (v != null)
					info.put(key, v);
			}
		}
		final Map<String, Object> result = info;
		onMain(() -> {
			listener.onStart();
			listener.onComplete(result != null ? OK : NOT_AUTHORISED, result);
		});
	}

	/** Shares: 200 on Sina when signed in, else -101 (WeChat is never signed in here). */
	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		// The content, image and media set on this service are never sent anywhere.
		final int code = platform == SHARE_MEDIA.SINA && sinaSignedIn() ? OK : NOT_AUTHORISED;
		onMain(() -> {
			listener.onStart();
			listener.onComplete(platform, code, entity);
		});
	}

	/** True when the configured account is the one doOauthVerify authorized. */
	private static boolean sinaSignedIn() {
		String uid = System.getProperty("umeng.sina.uid");
		return uid != null && uid.length() > 0 && uid.equals(verifiedUid);
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
