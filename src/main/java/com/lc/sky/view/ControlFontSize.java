/*
 * Font-size picker drawn as a horizontal line with six evenly spaced stops and a larger
 * highlighted dot on the current stop. When a touch is released, the slider moves to the nearest
 * stop, redraws and reports the stop index, 0 to 5, to the listener. setCurrentProgress sets the
 * stop from code without calling the listener.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider of six stops for the chat font size; a touch picks the nearest stop.
 */
public class ControlFontSize extends View {
    private static final int POINTS = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The selected stop, expected to be 0 to 5 so that stopX lands on the line.
     */
    private int current;
    private FontSizeListener listener;

    public interface FontSizeListener {
        void onPointResult(int position);
    }

    public ControlFontSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentProgress(int position) {
        current = position;
        invalidate();
    }

    public void setOnPointResultListener(FontSizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fills whatever the parent allows, while the height follows the layout's own
        // height within the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private float stopX(int i) {
        // The margin is half the height, so the highlighted dot, of radius 0.3 × height, never
        // crosses either edge.
        float margin = getHeight() / 2f;
        // Example: width 500 and height 60 give margin 30 and span 440, so the stops sit at x =
        // 30, 118, 206, 294, 382 and 470.
        return margin + (getWidth() - 2 * margin) * i / (POINTS - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(3);
        canvas.drawLine(stopX(0), y, stopX(POINTS - 1), y, paint);
        for (int i = 0; i < POINTS; i++) {
            canvas.drawCircle(stopX(i), y, 6, paint);
        }
        paint.setColor(Color.rgb(0x2C, 0xA5, 0xE0));
        // The selected dot's radius is 0.6 × half the height. For height 60 that is 18 px, against
        // 6 px for the other stops.
        canvas.drawCircle(stopX(current), y, y * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release picks a stop. Earlier events of the gesture change nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < POINTS; i++) {
                // The strict < comparison sends a tie to the lower stop. With the stops above, x =
                // 160 is 42 from stop 1 and 46 from stop 2, so stop 1 wins.
                if (Math.abs(event.getX() - stopX(i)) < Math.abs(event.getX() - stopX(nearest))) {
                    nearest = i;
                }
            }
            setCurrentProgress(nearest);
            if (listener != null) {
                listener.onPointResult(nearest);
            }
        }
        // Claiming every event keeps the gesture coming to this view, which is what lets ACTION_UP
        // arrive here.
        return true;
    }
}
