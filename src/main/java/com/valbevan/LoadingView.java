/*
 * Loading indicator that inflates layout_rtc_loading_view into itself and puts a SpinnerDrawable
 * into that layout's rtc_iv_loading image. All three constructors run the same init.
 */
package com.valbevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lc.sky.R;

public class LoadingView extends LinearLayout {
    //内容View
    private View contentView;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, inflate returns this layout, so contentView is this view and its
        // lookups search the inflated content.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_rtc_loading_view, this, true);
        bindLoadingImage();
    }


    /**
     * Must run after inflation, since the image view is found inside contentView.
     */
    private void bindLoadingImage() {
        ImageView ivLoading = contentView.findViewById(R.id.rtc_iv_loading);
        ivLoading.setImageDrawable(new SpinnerDrawable());
    }

}
