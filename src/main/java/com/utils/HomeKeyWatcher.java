/*
 * Listens for the system close-dialogs broadcast and turns its reason extra into home-key or
 * recent-apps callbacks. setListener stores the listener and creates the receiver, so it must run
 * before register. register and unregister add and remove that receiver on the given context.
 */
package com.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * usage:
 * <p/>
 * HomeKeyWatcher watcher = new HomeKeyWatcher(this);
 * watcher.setListener(homeKeyListener);
 * watcher.register();
 */
public class HomeKeyWatcher {
    private Context context;
    private IntentFilter filter;
    private HomeKeyListener listener;
    private HomeKeyWatcher.SystemDialogReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        // A new receiver is built on every call, and unregister only removes the latest one, so
        // change the listener only while unregistered.
        receiver = new HomeKeyWatcher.SystemDialogReceiver();
    }

    /**
     * 注册监听事件
     */
    public void register() {
        // Without a prior setListener there is no receiver, and nothing is registered.
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 解注事件
     */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 广播接收者
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String globalActionsValue = "globalactions";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";
        final String fsGestureValue = "fs_gesture";
        final String assistValue = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // Broadcasts without a reason, or arriving before a listener is set, are ignored.
                if (reason != null && listener != null) {
                    // homekey and fs_gesture both count as a home press and recentapps maps to
                    // onRecentApps; every other reason is dropped.
                    if (reason.equals(homeKeyValue) || reason.equals(fsGestureValue)) { // Home键
                        listener.onHomeKey();
                    } else if (reason.equals(recentAppsValue)) { // 长按Home键
                        listener.onRecentApps();
                    }
                }
            }
        }
    }

    /**
     * 定义home键点击监听事件
     */
    public interface HomeKeyListener {
        public void onHomeKey();

        public void onRecentApps();
    }
}
