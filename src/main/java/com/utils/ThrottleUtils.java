/*
 * Suppresses repeated actions within a time window using one static record of the last accepted
 * call and its key. The file also builds rounded solid-colour drawables.
 */
package com.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lc.sky.util.DisplayUtil;
import com.noober.background.drawable.DrawableCreator;

public class ThrottleUtils {
    private static long lastClickTime;
    private static long intervalMillis = 1000;
    private static int lastKey = -1;

    /**
     * 是否重复执行
     */
    public static boolean isRepeat() {
        return isRepeatWithin(-1, intervalMillis);
    }

    public static boolean isRepeatFor(int key) {
        return isRepeatWithin(key, intervalMillis);
    }

    public static boolean isRepeatWithin(int key, long millis) {
        long currentTimeMillis = System.currentTimeMillis();
        long timeD = lastClickTime;
        // One record serves every key, so a call with a different key is accepted and replaces it.
        // With key 5 and 1000 ms, calls at 0, 500 and 1200 ms return false, true and false,
        // because a rejected call does not move lastClickTime.
        if (lastKey == key && timeD > 0 && currentTimeMillis - timeD < millis) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            lastKey = key;
        }
        return false;
    }

    /**
     * color is a colour resource id, and radius is in dp and converted to pixels.
     */
    public static Drawable createRoundedDrawable(Context context, int color, int radius) {
        return (new DrawableCreator.Builder())
                .setCornersRadius(DisplayUtil.dp2px(context, radius))
                .setSolidColor(ContextCompat.getColor(context, color))
                .build();
    }
}
