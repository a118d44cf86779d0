/*
 * Holds one netroid string request in a public static field that is null until assigned and is
 * shared across the process.
 */
package com.tf.mixReader.tools;

import com.duowan.mobile.netroid.Request;

public class NetWorkRequest
{
    public static Request<String> StringRequest;
}
