/*
 * Reads the screen width, converts dp or sp to pixels from the display metrics, and sets a view's
 * width.
 */
package com.lc.sky.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size and unit conversions.
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view without layout params gets new ones, its height wrapping its content.
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        view.setLayoutParams(params);
    }
}
