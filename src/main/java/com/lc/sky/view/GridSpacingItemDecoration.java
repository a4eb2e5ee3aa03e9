/*
 * Adds even gaps between the cells of a grid RecyclerView. The constructor converts spacing from
 * dp to px. getItemOffsets splits each column gap between neighbouring cells by the item's column,
 * and optionally adds the outer edges too.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(Context context,int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = dpToPx(spacing,context);
        this.includeEdge = includeEdge;
    }

    public int dpToPx(float dp,Context context) {
        float scale = context.getResources().getDisplayMetrics().density; // 获取屏幕密度比例
        return (int) (dp * scale + 0.5f); // 计算出实际像素值
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // Example with 3 columns and 30 px spacing: columns 0, 1 and 2 get left 30/20/10 and right
        // 10/20/30. Every inner gap is 10 + 20 = 30, both edges are 30, and only the first row
        // gets a top inset.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }else {
            // Without edges, the same grid gets left 0/10/20 and right 20/10/0, so inner gaps stay
            // 30; rows after the first get the spacing on top.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            if (position >= spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = 0;
        }




    }
}
