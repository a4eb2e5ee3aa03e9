/*
 * Text view whose setSolidColor gives it the same rounded single-colour background as
 * ShapeRelativeLayout, built by that class's roundRect.
 */
package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view on a rounded background of one colour.
 */
public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context) {
        super(context);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolidColor(int color) {
        setBackground(ShapeRelativeLayout.roundRect(this, color));
    }
}
