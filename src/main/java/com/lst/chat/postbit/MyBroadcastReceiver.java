package com.lst.chat.postbit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lc.sky.ui.SplashActivity;

/**
 * Starts the app's screens again from the launcher after a change that all of them must show (the
 * language) or after the session ended (password changed or reset).
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startActivity(new Intent(context, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
