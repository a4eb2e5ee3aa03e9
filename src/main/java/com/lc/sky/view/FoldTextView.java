/*
 * A text view for the profile screen's description, behaving as a plain AppCompatTextView.
 */
package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The profile screen's description text.
 */
public class FoldTextView extends AppCompatTextView {
    public FoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
