package com.lc.sky.util;

import android.view.View;
import android.widget.TextView;

/**
 * Drops a second tap on the same view that follows the first too closely.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static int lastViewId;
    private static long lastClickTime;

    /**
     * True when the tap should be handled.
     */
    public static boolean isNormalClick(View view) {
        long now = System.currentTimeMillis();
        int id = view == null ? 0 : view.getId();
        boolean normal = id != lastViewId || now - lastClickTime >= MIN_INTERVAL;
        lastViewId = id;
        lastClickTime = now;
        return normal;
    }

    /**
     * Shows a count on a badge, "99+" above 99, hidden at 0.
     */
    public static void updateBadge(TextView badge, int count) {
        if (count <= 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        }
    }
}
