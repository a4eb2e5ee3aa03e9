/*
 * Reads and writes booleans, ints, longs and strings by key in the private preferences file
 * "settings", each getter returning the given default when the key is absent.
 */
package com.lc.sky.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, one preferences file.
 */
public class SpUtils {
    /**
     * Every method goes through here, so all share one file; a key must keep one type across its
     * puts and gets, or reading it fails with a ClassCastException.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply changes the values in memory now and writes to disk in the background, so no write
        // error reaches the caller.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
