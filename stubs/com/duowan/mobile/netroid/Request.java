// Stands in for the Netroid library (com.duowan.mobile.netroid), which no registry serves.
// A GET request whose answer the RequestQueue may serve from its disk cache.
package com.duowan.mobile.netroid;

import java.util.concurrent.TimeUnit;

public abstract class Request<T> {
	/**
	 * Only GET exists here; Netroid's Method also defines POST and other verbs.
	 */
	public interface Method {
		int GET = 0;
	}

	final String mUrl;
	final Listener<T> mListener;
	boolean mForceUpdate;
	long mExpireMillis;

	/** Only GET is supported; method is expected to be Method.GET. */
	public Request(int method, String url, Listener<T> listener) {
		mUrl = url;
		mListener = listener;
	}

	/** true: always go to the network (the answer still refreshes the cache). */
	public void setForceUpdate(boolean forceUpdate) {
		mForceUpdate = forceUpdate;
	}

	/** A cached answer younger than this is served without the network (unless forceUpdate). */
	public void setCacheExpireTime(TimeUnit unit, int amount) {
		mExpireMillis = unit.toMillis(amount);
	}

	/** Turns the body into the result; runs on a worker thread. */
	protected abstract T parse(byte[] data, String charset) throws Exception;
}
