package com.lc.sky.xmpp.helloDemon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.Collections;
import java.util.List;

/**
 * Keeping the app alive for push: the device's own settings page for this app, where background
 * running and notifications are allowed.
 */
public class HelloDemonHelper {
    /**
     * The settings pages this device offers for keeping the app alive.
     */
    public static List<String> getTags(Context context, String tag) {
        return Collections.singletonList(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    public static void openSettings(Context context, String tag) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
