package com.lc.sky;

import android.util.Log;

/**
 * The app's log: errors with their cause, and places the code should never reach.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logMessage(String message) {
        Log.w(TAG, message);
    }

    /**
     * Logs where it is called from: a branch that should not run.
     */
    public static void log() {
        Log.w(TAG, "unexpected", new Throwable());
    }
}
