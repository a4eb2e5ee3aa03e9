package com.valbevan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows label names in a row.
 */
public class LabelsView extends LinearLayout {

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        for (String label : labels) {
            TextView view = new TextView(getContext());
            view.setText(label);
            view.setPadding(0, 0, FlowLayout.dpToPx(getContext(), 8), 0);
            addView(view);
        }
    }
}
