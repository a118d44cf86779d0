/*
 * Holds one preferences file and one Editor made at construction; a value passed to put is not
 * seen by getString until commit writes it synchronously.
 */
package com.tf.mixReader.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences with one Editor: put() queues a value, commit() writes the queued values.
 */
public class SharePre
{
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SharePre(Context context, String name, int mode)
    {
        sp = context.getSharedPreferences(name, mode);
        // The same Editor serves every put, so all queued values are written together at the next
        // commit.
        editor = sp.edit();
    }

    public String getString(String key, String defValue)
    {
        return sp.getString(key, defValue);
    }

    public boolean contains(String key)
    {
        return sp.contains(key);
    }

    public void put(String key, String value)
    {
        editor.putString(key, value);
    }

    public boolean commit()
    {
        return editor.commit();
    }
}
