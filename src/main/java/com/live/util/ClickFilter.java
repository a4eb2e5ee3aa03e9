/*
 * Debounces clicks: isRepeatClick is true only when the same view is clicked again within
 * spaceTime milliseconds.
 */
package com.live.util;

import android.view.View;

public class ClickFilter {
    private static View lastView;
    private static long lastClickTime;

    public static synchronized boolean isRepeatClick(View v, long spaceTime) {
        boolean isDoubleClick = false;
        if (lastView == v && System.currentTimeMillis() - lastClickTime <= spaceTime) {
            isDoubleClick = true;
        }
        // Every call becomes the new reference, so a steady stream of fast taps keeps counting as
        // repeats.
        lastView = v;
        lastClickTime = System.currentTimeMillis();
        return isDoubleClick;
    }
}
