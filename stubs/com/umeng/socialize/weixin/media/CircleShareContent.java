// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// the content of a WeChat Moments share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;

public class CircleShareContent {
	private String shareContent, title, targetUrl;
	private UMImage shareImage;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
