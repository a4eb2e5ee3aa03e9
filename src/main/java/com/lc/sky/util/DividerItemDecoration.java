package com.lc.sky.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around grid items: (space in px, colour, orientation); the colour 0 leaves the gap empty.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public DividerItemDecoration(int space, int color, int orientation) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
