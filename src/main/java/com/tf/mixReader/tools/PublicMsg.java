/*
 * Process-wide static values that are read and written directly. UID starts null, the four lists
 * start empty, and lanmuInt starts as the comma-separated text "0,1,2,3,4"; no field is final, so
 * any code may replace them.
 */
package com.tf.mixReader.tools;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class PublicMsg
{
    public static String UID;
    public static ArrayList<Integer> colorList = new ArrayList<>();
    public static ArrayList<Drawable> logoList = new ArrayList<>();
    public static ArrayList<String> lanmuNameList = new ArrayList<>();
    public static ArrayList<Fragment> fragmentList = new ArrayList<>();
    public static String lanmuInt = "0,1,2,3,4";
}
