/*
 * Image view that fits its picture and scales the whole view with pinch gestures. Each gesture
 * step multiplies the current scale by the detector's factor, clamps it between 1 and 4, and
 * centres it on the fingers' focus.
 */
package com.lc.sky.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture that fits the view and can be pinched to zoom in (up to 4 times) and back out.
 */
public class ZoomImageView extends AppCompatImageView {
    private final ScaleGestureDetector detector;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // For example, scale 3 times a factor of 1.5 gives 4.5, which is held at 4; a
                // result below 1 stays at 1.
                float scale = Math.max(1f, Math.min(4f, getScaleX() * d.getScaleFactor()));
                setPivotX(d.getFocusX());
                setPivotY(d.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // The view always consumes events, so the detector keeps getting the whole gesture.
        return true;
    }
}
