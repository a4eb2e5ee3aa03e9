// Stand-in for SlideListView (com.roamer.slidelistview, not served): only the members this app calls.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Rows of a front view with optional back views. The stand-in does not slide: the back views
 * (left, right) sit beside the front view, always reachable.
 */
public abstract class SlideBaseAdapter extends BaseAdapter {

    private final Context context;

    public SlideBaseAdapter(Context context) {
        this.context = context;
    }

    public abstract int getFrontViewId(int position);

    public abstract int getLeftBackViewId(int position);

    public abstract int getRightBackViewId(int position);

    /** Builds a row: left back view (if any), front view filling the rest, right back view (if any). */
    protected LinearLayout createConvertView(int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int left = getLeftBackViewId(position);
        if (left != 0) {
            row.addView(inflater.inflate(left, row, false));
        }
        row.addView(inflater.inflate(getFrontViewId(position), row, false),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        int right = getRightBackViewId(position);
        if (right != 0) {
            row.addView(inflater.inflate(right, row, false));
        }
        return row;
    }
}
