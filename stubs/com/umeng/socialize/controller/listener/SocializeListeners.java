// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// the callbacks of sharing, authorization and profile fetching, all called on the main thread.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {
	public interface SnsPostListener {
		void onStart();

		/** eCode 200 means shared, -101 not authorised. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		/** value holds "uid" when the account was authorized. */
		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onStart();

		/** status 200 with the profile, else another status and null. */
		void onComplete(int status, Map<String, Object> info);
	}
}
