/*
 * Recycler view whose rows slide left to reveal a menu. The interceptor takes over a gesture once
 * the finger moves mostly sideways on a row that has a menu. onTouchEvent then scrolls that row
 * and, on release, snaps it open or shut. It remembers the open row, so touching another row
 * closes it.
 */
package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide left to show their menu: the last child of a row, laid out past its
 * right edge. One row is open at a time.
 */
public class SlideRecyclerView extends RecyclerView {
    private final int touchSlop;
    private View touchItem;
    private View openItem;
    private float downX;
    private float downY;
    private float lastX;
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                touchItem = findChildViewUnder(e.getX(), e.getY());
                // Touching another row, or the space between rows, closes the open menu; touching
                // the open row keeps it open.
                if (openItem != null && openItem != touchItem) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(e.getX() - downX);
                // Only a sideways drag is taken: with a slop of 24, a move of 30 across and 10
                // down is intercepted, while 30 across and 40 down scrolls the list.
                if (touchItem != null && menuWidth(touchItem) > 0 && dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                    sliding = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding) {
            return super.onTouchEvent(e);
        }
        int max = menuWidth(touchItem);
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The offset grows by the leftward move since the last event and is clamped to the
                // menu width. Offset 150, last x 300 and now 240 give 210, held at 200 for a
                // 200-wide menu.
                int x = (int) Math.max(0, Math.min(max, touchItem.getScrollX() + lastX - e.getX()));
                touchItem.scrollTo(x, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                // The row snaps open only past half the width: with a width of 200, an offset of
                // 101 opens it and 100 closes it.
                boolean open = touchItem.getScrollX() > max / 2;
                touchItem.scrollTo(open ? max : 0, 0);
                openItem = open ? touchItem : null;
                break;
        }
        lastX = e.getX();
        return true;
    }

    private static int menuWidth(View item) {
        // A row without at least two children has no menu and never slides.
        if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 1) {
            ViewGroup row = (ViewGroup) item;
            return row.getChildAt(row.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    public void closeMenu() {
        if (openItem != null) {
            openItem.scrollTo(0, 0);
            openItem = null;
        }
    }
}
