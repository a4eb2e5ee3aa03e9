/*
 * A divider line drawn between RecyclerView rows, using the platform's default divider drawable.
 */
package com.lc.sky.view;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A divider drawn between list rows.
 */
public class DividerDecoration extends DividerItemDecoration {
    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
