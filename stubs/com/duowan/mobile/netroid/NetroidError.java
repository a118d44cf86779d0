// Stands in for the Netroid library (com.duowan.mobile.netroid), which no registry serves.
// Why a request failed.
package com.duowan.mobile.netroid;

public class NetroidError extends Exception {
	public NetroidError(Throwable cause) {
		super(cause);
	}
}
