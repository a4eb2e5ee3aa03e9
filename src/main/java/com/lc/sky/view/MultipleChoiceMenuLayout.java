package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of multi-select actions (forward, collect, delete, e-mail) shown in place of the input.
 */
public class MultipleChoiceMenuLayout extends LinearLayout {
    public MultipleChoiceMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
