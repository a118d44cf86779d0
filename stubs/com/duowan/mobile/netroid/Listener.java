// Stands in for the Netroid library (com.duowan.mobile.netroid), which no registry serves.
// The callbacks of one request; all of them run on the main thread.
package com.duowan.mobile.netroid;

/**
 * Netroid's Listener also has hooks such as onPreExecute and onFinish, absent here.
 */
public abstract class Listener<T> {
	/** The request is about to go to the network. */
	public void onNetworking() {
	}

	/** The answer comes from the cache; onSuccess follows. */
	public void onUsedCache() {
	}

	public abstract void onSuccess(T response);

	/** The connection failed, the status was not 2xx or the body could not be read. */
	public void onError(NetroidError error) {
	}
}
