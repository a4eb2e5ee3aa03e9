/*
 * Writes debug lines under one tag; an intent is logged with its extras, a null one as "null
 * null".
 */
package com.lc.sky.util;

import android.content.Intent;
import android.util.Log;

/**
 * Debug output to the log.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logIntent(Intent intent) {
        log(intent + " " + (intent == null ? null : intent.getExtras()));
    }
}
