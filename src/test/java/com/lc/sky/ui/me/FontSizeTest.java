package com.lc.sky.ui.me;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FontSizeTest extends AppTestSupport {
    private static void touchEnd(View control) {
        long now = SystemClock.uptimeMillis();
        control.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, control.getWidth() - 1, control.getHeight() / 2f, 0));
    }

    @Test
    public void pickedSizeIsPreviewedAndSavedOnOk() {
        signIn("10100");
        FontSizeActivity activity = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        TextView preview = activity.findViewById(R.id.tv1);
        assertEquals(14f, preview.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
        touchEnd(activity.findViewById(R.id.control_font));
        assertEquals(18f, preview.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
        activity.findViewById(R.id.tv_ok).performClick();
        assertEquals(5, SpUtils.getInt(app, "font_size", -1));
    }

    @Test
    public void leavingWithoutOkKeepsTheOldSize() {
        signIn("10100");
        SpUtils.putInt(app, "font_size", 2);
        ActivityController<FontSizeActivity> controller = Robolectric.buildActivity(FontSizeActivity.class).setup();
        touchEnd(controller.get().findViewById(R.id.control_font));
        controller.get().onBackPressed();
        controller.destroy();
        assertEquals(2, SpUtils.getInt(app, "font_size", -1));
    }
}
