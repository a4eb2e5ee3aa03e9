package com.lc.sky.util;

import android.app.Activity;

/**
 * Message actions of a chat screen, bound to that screen.
 */
public class MessageHelper {
    private Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }
}
