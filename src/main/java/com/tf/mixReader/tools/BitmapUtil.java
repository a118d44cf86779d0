/*
 * Builds the path from the internal cache folder and a fixed folder name; nothing is created on
 * disk.
 */
package com.tf.mixReader.tools;

import android.content.Context;

import com.tf.mixReader.application.Const;

import java.io.File;

/**
 * Where the pictures are kept: Netroid's disk cache folder.
 */
public class BitmapUtil
{
    public static String getPath(Context context)
    {
        return new File(context.getCacheDir(), Const.HTTP_DISK_CACHE_DIR_NAME).getPath();
    }
}
