/*
 * Shows a horizontal row of labels: 13 sp blue text, with 8 dp of space after each one.
 */
package com.valbevan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of label names, one small text each.
 */
public class LabelsView extends LinearLayout {
    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> labels) {
        // Earlier labels are removed first, so each call replaces the row; an empty list leaves it
        // blank.
        removeAllViews();
        for (String label : labels) {
            TextView tv = new TextView(getContext());
            tv.setText(label);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(0xff2ca5e0);
            // Padding goes on the right only, so it separates a label from the next one.
            tv.setPadding(0, 0, FlowLayout.dpToPx(getContext(), 8), 0);
            addView(tv);
        }
    }
}
