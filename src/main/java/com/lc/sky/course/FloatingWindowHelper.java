/*
 * Puts a caller-supplied view into a small overlay window above other apps and lets the user drag
 * it. The constructor prepares one set of layout parameters that show reuses and the touch
 * listener mutates. show adds the view once and attaches the drag listener, hide removes it, and
 * the attached flag keeps add and remove paired. Dragging moves the window by the change in raw
 * screen coordinates between touch events.
 */
package com.lc.sky.course;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lc.sky.MyApplication;
import com.lc.sky.util.DisplayUtil;

/**
 * 浮窗帮助类
 */

public class FloatingWindowHelper {

    private WindowManager windowManager;

    private View floatView;

    private WindowManager.LayoutParams layoutParams;

    Context context;

    public FloatingWindowHelper(Context appContext) {
        this.context = appContext;
        windowManager = (WindowManager) MyApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O onward; earlier releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Fixed 100 by 120 dp size, converted to pixels with the constructor's context.
        layoutParams.width = DisplayUtil.dp2px(context, 100);
        layoutParams.height = DisplayUtil.dp2px(context, 120);
    }

    private boolean attached;

    /**
     * 显示浮窗
     */
    public void show(View view) {
        // A second show while attached is ignored even with a different view, so the first view
        // stays the one hide removes.
        if (!attached) {
            attached = true;
            floatView = view;
            if (windowManager != null) {
                windowManager.addView(floatView, layoutParams);
            }
            floatView.setOnTouchListener(touchListener);
        }
    }

    public void hide() {
        if (attached) {
            attached = false;
            windowManager.removeView(floatView);
        }
    }
    private int lastRawX = 0, lastRawY = 0, downRawX = 0, downRawY = 0;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Down records the start point twice: the last values track incremental movement,
            // while the down values are kept to measure total travel at release.
            if (MotionEvent.ACTION_DOWN == action) {
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
            } else if (MotionEvent.ACTION_MOVE == action) {
                // Delta since the previous event: with last at (100,200) and now (130,190), the
                // window moves by (30,-10).
                int x = (int) event.getRawX() - lastRawX;
                int y = (int) event.getRawY() - lastRawY;

                layoutParams.x = layoutParams.x + x;
                layoutParams.y = layoutParams.y + y;
                windowManager.updateViewLayout(floatView, layoutParams); // 刷新显示

                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
            } else if (MotionEvent.ACTION_UP == action) {
                int upX = (int) event.getRawX() - downRawX;
                int upY = (int) event.getRawY() - downRawY;
                // Travel over 5 px on either axis counts as a drag, and returning true consumes
                // the up so the view's own click handling is skipped. A smaller wobble returns
                // false so a tap still reaches the view. Down at (100,200) and up at (103,210)
                // gives 10 on y, which is a drag.
                if (Math.abs(upX) > 5 || Math.abs(upY) > 5) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
    };
}
