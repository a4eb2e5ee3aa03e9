/*
 * Keeps the last used user id in a private preferences file named account, through one shared
 * instance.
 */
package com.lc.sky.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account last used on this device, kept across sign-outs until it is cleared.
 */
public class AccountDataManager {
    private static AccountDataManager instance;
    private final Context context;

    private AccountDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountDataManager getInstance(Context context) {
        // Rebuilds the instance if the application context differs from the stored one. Only the
        // application context is held, never an activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AccountDataManager(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public String getUserId(String def) {
        return prefs().getString("userId", def);
    }

    public void setUserId(String userId) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        prefs().edit().putString("userId", userId).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
