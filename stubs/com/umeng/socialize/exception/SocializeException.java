// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// the error type of UMAuthListener.onError (never raised here).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;
}
