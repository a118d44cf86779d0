/*
 * Every helper parses dashed yyyy-MM-dd text with the US locale, and the day-stepping helpers
 * format their result with a chosen pattern. Stepping goes through Calendar, so month ends, year
 * ends and leap days roll over. Bad input makes the stepping and compare helpers throw
 * IllegalArgumentException, while parseDateToEng hands its input back. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.tf.mixReader.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the daily APIs, plus version name, screen width and reading a JSON answer.
 */
public class BaseTool
{
    /**
     * Used only for output; input is always parsed with DATE2.
     */
    private static final String DATE = "yyyyMMdd";
    private static final String DATE2 = "yyyy-MM-dd";

    /** 当天日期，如 20261215 */
    public static String getCurrentDate()
    {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    /** 前一天：传入 yyyy-MM-dd，返回 yyyyMMdd */
    public static String getSpecifiedDayBefore(String specifiedDay)
    {
        return addDays(specifiedDay, -1, DATE);
    }

    /** 当天日期，如 2026-12-15 */
    public static String getCurrentDate2()
    {
        return new SimpleDateFormat(DATE2, Locale.US).format(new Date());
    }

    /** 前一天，yyyy-MM-dd 进出 */
    public static String getSpecifiedDayBefore2(String specifiedDay)
    {
        return addDays(specifiedDay, -1, DATE2);
    }

    /** 后一天，yyyy-MM-dd 进出 */
    public static String getSpecifiedDayAfter2(String specifiedDay)
    {
        return addDays(specifiedDay, 1, DATE2);
    }

    /** Below 0, 0 or above 0 as date a (yyyy-MM-dd) is before, on or after date b. */
    public static int getDateCompareTo(String a, String b)
    {
        // Date.compareTo gives -1, 0 or 1; text that is not a date throws IllegalArgumentException
        // from parse.
        return parse(a).compareTo(parse(b));
    }

    /** The One API's date ("2026-12-15 06:00:00" or "2026-12-15") as "Dec 15, 2026"; other text is returned as is. */
    public static String parseDateToEng(String date)
    {
        try
        {
            // parse reads only the leading date and ignores the rest, so 2025-01-06 06:00:00 gives
            // Jan 6, 2025; VOL.1024 fails to parse and comes back as is.
            return new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).format(new SimpleDateFormat(DATE2, Locale.US).parse(date));
        }
        catch (Exception e)
        {
            return date;
        }
    }

    public static String getVersionName(Context context) throws Exception
    {
        // Throws when the package is not found, so callers must catch.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The JSON answer as the given class; null when it is empty or not JSON of that shape. */
    public static <T> T fromJson(Gson gson, String json, Class<T> type)
    {
        try
        {
            // Gson returns null for null or empty text, and malformed text raises
            // JsonSyntaxException, a JsonParseException, which also ends in null.
            return gson.fromJson(json, type);
        }
        catch (JsonParseException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static String addDays(String specifiedDay, int days, String pattern)
    {
        // Calendar in the default time zone; adding -1 to 2025-01-01 rolls month and year back to
        // 2024-12-31.
        Calendar c = Calendar.getInstance();
        c.setTime(parse(specifiedDay));
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    private static Date parse(String day)
    {
        try
        {
            // The default lenient parse accepts out-of-range fields, such as month 13, by rolling
            // them into the next year.
            return new SimpleDateFormat(DATE2, Locale.US).parse(day);
        }
        catch (ParseException e)
        {
            // Turns the checked ParseException into an unchecked one whose message is the text
            // that failed to parse.
            throw new IllegalArgumentException(day, e);
        }
    }
}
