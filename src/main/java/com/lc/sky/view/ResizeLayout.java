/*
 * RelativeLayout that forwards each size change to an optional OnResizeListener after the
 * superclass handles it, passing the new and old width and height unchanged.
 */
package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
    
    private OnResizeListener resizeListener;
    
    public interface OnResizeListener {
        public void onSizeChanged2(int w, int h, int oldw, int oldh);
    }
    
    public void setOnResizeListener(OnResizeListener listener) {
        this.resizeListener = listener;
    }
    
    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the most recently set listener is told; with none set, size changes go unreported.
        if (resizeListener != null) {
            resizeListener.onSizeChanged2(w, h, oldw, oldh);
        }
    }
    
}
