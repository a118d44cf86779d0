/*
 * Both measuring and cleaning walk folders recursively through listFiles and treat a missing or
 * unreadable folder as empty. Cleaning deletes files only and leaves every folder in place, so the
 * folder tree survives while its contents go. Sizes are summed in bytes, then reduced by repeated
 * division by 1024.
 */
package com.tf.mixReader.tools;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and cleaning of the app's cache folders (internal, and external when there is one).
 */
public class DataCleanManager
{
    /** 缓存总大小，如 0.0Byte、12.5KB、3.2MB */
    public static String getAllCacheSize(Context context) throws Exception
    {
        long cacheSize = getFolderSize(context.getCacheDir());
        // External storage may be absent, and then only the internal cache counts.
        if (context.getExternalCacheDir() != null)
        {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /** 清除内部、外部缓存及给定文件夹里的文件（文件夹本身保留） */
    public static void cleanApplicationData(Context context, String... filepaths)
    {
        deleteFilesByDirectory(context.getCacheDir());
        if (context.getExternalCacheDir() != null)
        {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
        for (String filePath : filepaths)
        {
            deleteFilesByDirectory(new File(filePath));
        }
    }

    private static void deleteFilesByDirectory(File directory)
    {
        // listFiles returns null for a missing path or a plain file, which ends the walk at this
        // level.
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            if (file.isDirectory())
            {
                deleteFilesByDirectory(file);
            }
            else
            {
                file.delete();
            }
        }
    }

    private static long getFolderSize(File file)
    {
        long size = 0;
        File[] files = file == null ? null : file.listFiles();
        if (files == null)
        {
            return 0;
        }
        for (File f : files)
        {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** One decimal in the largest unit below 1024: Byte, KB, MB or GB. */
    private static String getFormatSize(double size)
    {
        String[] units = { "Byte", "KB", "MB", "GB" };
        int i = 0;
        // Stops at GB: 12,800 bytes gives 12.5KB, and 3,221,225,472 bytes divides three times to
        // 3.0GB; larger sizes stay in GB.
        while (size >= 1024 && i < units.length - 1)
        {
            size /= 1024;
            i++;
        }
        // new BigDecimal(double) keeps the exact binary value before rounding half up to one
        // place; an empty cache gives 0.0Byte.
        return new BigDecimal(size).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[i];
    }
}
