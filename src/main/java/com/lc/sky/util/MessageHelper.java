package com.lc.sky.util;

import android.content.Context;

/**
 * Message actions of a chat screen, bound to that screen.
 */
public class MessageHelper {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }
}
