// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// a single sign-on handler, registered in the service's config under its request code.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	/** The request code under which the sign-in screen's result comes back. */
	public abstract int getRequestCode();

	/** Takes the sign-in screen's result; no sign-in screen is started here, so nothing is left to do. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
