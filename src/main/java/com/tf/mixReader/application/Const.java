/*
 * Shared HTTP settings: memory and disk cache sizes in bytes (10 << 20 is 10 MiB), a user agent
 * string and a cache directory name.
 */
package com.tf.mixReader.application;

public class Const {
	// ************************************
    // HTTP_DISK_CACHE
    // ************************************
    /** 内存缓存大小：10 MiB */
    public static final int HTTP_MEMORY_CACHE_SIZE = 10 << 20;
    /** 缓存大小：50 MiB */
    public static final int HTTP_DISK_CACHE_SIZE = 50 << 20;
    public static final String USER_AGENT = "mixReader.cn";
    public static final String HTTP_DISK_CACHE_DIR_NAME = "mixReader";
}
