package com.valbevan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * Shows a row of label names, wrapping as FlowLayout does.
 */
public class LabelsView extends FlowLayout {

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        for (String label : labels) {
            TextView view = new TextView(getContext());
            view.setText(label);
            addView(view);
        }
    }
}
