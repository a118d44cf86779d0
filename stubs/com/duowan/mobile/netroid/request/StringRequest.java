// Stands in for the Netroid library (com.duowan.mobile.netroid), which no registry serves.
// A request whose result is the body decoded by its charset.
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.Request;

public class StringRequest extends Request<String> {
	public StringRequest(int method, String url, Listener<String> listener) {
		super(method, url, listener);
	}

	@Override
	protected String parse(byte[] data, String charset) throws Exception {
		return new String(data, charset);
	}
}
