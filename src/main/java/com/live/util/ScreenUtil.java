package com.live.util;

import android.app.Activity;
import android.graphics.Rect;

public class ScreenUtil {
    /**
     * Height of what covers the top of the activity's window (the status bar).
     */
    public static int getTopInset(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
