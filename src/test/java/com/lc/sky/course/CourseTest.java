/*
 * Checks FloatingWindowHelper's overlay. A second show() while one is up adds nothing, the window
 * is sized in dp, a drag moves it by the finger's offset, and hide() removes it.
 */
package com.lc.sky.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lc.sky.AppTestSupport;
import com.lc.sky.util.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseTest extends AppTestSupport {
    /** The overlay shows once, 100 x 120 dp, follows a drag and goes on hide. */
    @Test
    public void overlayShowsFollowsTheFingerAndHides() {
        FloatingWindowHelper helper = new FloatingWindowHelper(app);
        View view = new View(app);
        helper.show(view);
        // Ignored because the first view is still attached; the window list below holds only the
        // first view.
        helper.show(new View(app));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(List.of(view), windows.getViews());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(DisplayUtil.dp2px(app, 100), params.width);
        assertEquals(DisplayUtil.dp2px(app, 120), params.height);

        long t = SystemClock.uptimeMillis();
        // The down event returns false, while the up after a move returns true, so only a drag
        // consumes its events.
        assertTrue(!view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        params = (WindowManager.LayoutParams) view.getLayoutParams();
        // The finger moved from (10,10) to (40,30), so the window moves by (30,20) from its start
        // at 0,0.
        assertEquals(30, params.x);
        assertEquals(20, params.y);
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 30, 0)));

        helper.hide();
        // hide() removes the view from the window manager, leaving the shadow's list empty.
        assertTrue(windows.getViews().isEmpty());
    }
}
