package com.lc.sky.view;

import android.view.View;

import com.lc.sky.util.ClickUtil;

/**
 * A tap listener that drops a second tap following the first too closely.
 */
public abstract class ClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (ClickUtil.isNormalClick(v)) {
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View v);
}
