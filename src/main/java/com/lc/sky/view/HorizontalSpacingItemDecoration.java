/*
 * Splits spacing between neighbouring items of a horizontal list, leaving no inset before the
 * first item or after the last. Spacing is used as pixels exactly as given.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public HorizontalSpacingItemDecoration(int spacing, Context context) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // Each gap is two halves, so an odd spacing loses a pixel to integer division: 15 gives 7
        // + 7. A lone item matches position 0 and gets only a right inset.
        if (position == 0) {
            // 第一个item，只在右侧添加间隔
            outRect.left = 0;
            outRect.right = spacing / 2;
        } else if (position == itemCount - 1) {
            // 最后一个item，只在左侧添加间隔
            outRect.left = spacing / 2;
            outRect.right = 0;
        } else {
            // 中间的item，在左右两侧都添加间隔
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }
}
