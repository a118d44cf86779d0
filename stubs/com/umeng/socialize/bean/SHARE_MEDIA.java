// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// the platforms the app signs in to or shares on.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Umeng's enum also names WEIXIN, QQ and other platforms.
	 */
	SINA, WEIXIN_CIRCLE
}
