// Stands in for the Netroid library (com.duowan.mobile.netroid), which no registry serves.
// Loads pictures through a RequestQueue (so its disk cache too) and keeps bitmaps in memory.
package com.duowan.mobile.netroid.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
	private final RequestQueue mQueue;
	private final LruCache<String, Bitmap> mMemory;
	/** The latest URL asked for each view (main thread only). */
	private final Map<ImageView, String> mWanted = new WeakHashMap<>();

	/** memoryCacheSize: bytes of bitmaps kept in memory. */
	public ImageLoader(RequestQueue queue, int memoryCacheSize) {
		mQueue = queue;
		mMemory = new LruCache<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/** Shows url's picture in view (call on the main thread); "" or null clears it. A view shows only its latest URL. */
	public void get(final String url, final ImageView view) {
		if (url == null || url.isEmpty()) {
			mWanted.remove(view);
			view.setImageDrawable(null);
			return;
		}
		mWanted.put(view, url);
		Bitmap cached = mMemory.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageDrawable(null);
		Request<Bitmap> request = new Request<Bitmap>(Request.Method.GET, url, new Listener<Bitmap>() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				mMemory.put(url, bitmap);
				if (url.equals(mWanted.get(view)))
					view.setImageBitmap(bitmap);
			}
		}) {
			@Override
			protected Bitmap parse(byte[] data, String charset) throws IOException {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap == null)
					throw new IOException("not a picture: " + url);
				return bitmap;
			}
		};
		request.setForceUpdate(false);
		request.setCacheExpireTime(TimeUnit.DAYS, 1);
		mQueue.add(request);
	}
}
