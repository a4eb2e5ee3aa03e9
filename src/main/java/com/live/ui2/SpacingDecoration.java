/*
 * Adds a right-hand gap to each item of a horizontal LinearLayoutManager list, so a short row
 * spreads across the parent width. spacing is used as an item count in the gap formula. Other
 * layout managers, vertical lists, and a spacing of zero or less get no offset.
 */
package com.live.ui2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述：水平间距修饰
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
        if (linearLayoutManager.getOrientation() != LinearLayoutManager.HORIZONTAL) {
            return;
        }
        if (spacing <= 0) {
            return;
        }
        int width = parent.getMeasuredWidth();
        int childWidth = view.getMeasuredWidth();
        if (childWidth == 0) {
            // measure(0, 0) passes an unspecified zero spec on both axes, so a view that has not
            // yet been laid out can report its natural width.
            view.measure(0, 0);
        }
        // 注意：这里通过计算item宽度和间距动态设置间距
        childWidth = view.getMeasuredWidth();
        int offset = 0;
        // 图片宽度序号总和已经小于父布局的宽度了，则不会有居中的操作了，所以要手动把间距撑起来
        if ((childWidth * spacing) < width && spacing > 1) {
            // Example: with parent 1000, child 200 and spacing 4, the offset is (1000 - 800) / 3 =
            // 66. spacing > 1 keeps the divisor above zero.
            if (parent.getChildCount() < spacing) {
                offset = (width - childWidth * spacing)/ (spacing - 1);
            }
        }
        outRect.right = offset;
    }
}
