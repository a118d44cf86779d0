// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// the Sina Weibo single sign-on handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 5650;

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}
}
