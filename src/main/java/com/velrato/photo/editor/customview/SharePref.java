/*
 * Reads and writes strings in one private preferences file, which it looks up again on each call.
 * Writes are committed with apply.
 */
package com.velrato.photo.editor.customview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the app's SharedPreferences.
 */
public class SharePref {

    private static final String PREF_NAME = "photo_editor";

    /**
     * Returns "" when nothing was stored under key.
     */
    public static String getRateus(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setRateUs(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply returns before the disk write, but reads in the same process see the new value at
        // once.
        editor.apply();
    }
}
