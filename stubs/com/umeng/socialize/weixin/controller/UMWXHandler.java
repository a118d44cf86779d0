// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// the WeChat platform registration (no WeChat here: the flags are kept, nothing more).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
	private final String appId, appSecret;
	private boolean toCircle, added;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void addToSocialSDK() {
		added = true;
	}

	/** true registers WeChat Moments instead of WeChat friends. */
	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
