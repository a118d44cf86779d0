// Stands in for the Netroid library (com.duowan.mobile.netroid), which no registry serves.
// An ImageView that shows a picture fetched by an ImageLoader.
package com.duowan.mobile.netroid.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.duowan.mobile.netroid.toolbox.ImageLoader;

public class NetworkImageView extends ImageView {
	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads url's picture; "" or null clears the view. A recycled view ends up with its latest URL. */
	public void setImageUrl(String url, ImageLoader imageLoader) {
		imageLoader.get(url, this);
	}
}
