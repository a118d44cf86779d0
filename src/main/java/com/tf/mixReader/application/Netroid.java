/*
 * Holds the single request queue and image loader that the screens share. init builds both from
 * the app's cache directory and constants. Every request or image load needs init to have run
 * first, since both fields stay null until then.
 */
package com.tf.mixReader.application;

import android.content.Context;
import android.widget.ImageView;

import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.toolbox.ImageLoader;

import java.io.File;

/**
 * The one request queue and image loader of the app, built by MixReaderApplication.onCreate.
 */
public class Netroid {

	/** 网络请求队列，缓存在 cacheDir/mixReader */
	public static RequestQueue mRequestQueue;
	/** 图片加载器，内存缓存 HTTP_MEMORY_CACHE_SIZE */
	public static ImageLoader mImageLoader;

	public static void init(Context ctx) {
		File diskCacheDir = new File(ctx.getCacheDir(), Const.HTTP_DISK_CACHE_DIR_NAME);
		mRequestQueue = new RequestQueue(diskCacheDir, Const.HTTP_DISK_CACHE_SIZE, Const.USER_AGENT);
		// The image loader sends its fetches through the same queue, and so through the same disk
		// cache.
		mImageLoader = new ImageLoader(mRequestQueue, Const.HTTP_MEMORY_CACHE_SIZE);
	}

	/**
	 * Loads the picture at url into a plain ImageView (a pager page), with no placeholder.
	 */
	public static void displayImage(String url, ImageView view) {
		mImageLoader.get(url, view);
	}

}
