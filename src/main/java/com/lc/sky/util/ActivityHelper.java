package com.lc.sky.util;

import android.app.Activity;

import de.greenrobot.event.EventBus;

/**
 * Joins a screen with @Subscribe methods to the event bus; BaseActivity leaves it in onDestroy.
 */
public class ActivityHelper {
    public static void register(Activity activity) {
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
    }
}
