// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// a service's settings (getConfig()): SSO handlers by request code and the Sina callback URL.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<>();
	private String sinaCallbackUrl;

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler registered for that request code, else null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	public void setSinaCallbackUrl(String url) {
		sinaCallbackUrl = url;
	}
}
