/*
 * Relative layout whose setSolidColor replaces the background with a rounded rectangle filled with
 * one colour. roundRect builds that shape, and ShapeTextView uses it too.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A relative layout on a rounded background of one colour.
 */
public class ShapeRelativeLayout extends RelativeLayout {

    public ShapeRelativeLayout(Context context) {
        super(context);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolidColor(int color) {
        setBackground(roundRect(this, color));
    }

    static GradientDrawable roundRect(View view, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // The radius is 6 dp turned into pixels by screen density, for example 18 px at density 3.
        // A new drawable is made on every call.
        shape.setCornerRadius(6 * view.getResources().getDisplayMetrics().density);
        return shape;
    }
}
