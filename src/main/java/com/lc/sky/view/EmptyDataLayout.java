/*
 * Placeholder shown where a list has nothing to show: a grey "no data" line centred in the space.
 */
package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.sky.R;

/**
 * Shown in place of a list that has nothing to show.
 */
public class EmptyDataLayout extends LinearLayout {

    public EmptyDataLayout(Context context) {
        // Delegates so that code-built and XML-built instances set up the same text.
        this(context, null);
    }

    public EmptyDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(R.string.no_data);
        text.setTextColor(0xFF999999);
        addView(text);
    }
}
