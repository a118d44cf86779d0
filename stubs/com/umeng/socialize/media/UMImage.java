// Stand-in for the Umeng social SDK (Umeng's sign-in and sharing servers can't be had):
// an image to share, by URL or bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private String url;
	private Bitmap bitmap;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
