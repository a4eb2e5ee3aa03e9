package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that loads earlier rows when pulled down at its top.
 */
public class PullDownListView extends ListView {

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface RefreshingListener {
        void onHeaderRefreshing();
    }
}
