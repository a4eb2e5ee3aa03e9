/*
 * Connects CollectionImageActivity's three view fields to views under a root view, and routes
 * clicks on the image to onViewClicked through a debouncing listener. unbind reverses this and may
 * be called only once.
 */
package com.lc.sky.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.TitleBarLayout;

public class CollectionImageActivity_ViewBinding implements Unbinder {
    private CollectionImageActivity target;

    private View imageClickView;

    public CollectionImageActivity_ViewBinding(CollectionImageActivity target) {
        // Uses the window's decor view as the root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public CollectionImageActivity_ViewBinding(final CollectionImageActivity target, View source) {
        this.target = target;

        View view;
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.tb_title_bar_layout, "field 'titleBarLayout'", TitleBarLayout.class);
        target.tvCollectionTime = Utils.findRequiredViewAsType(source, R.id.tv_collection_time, "field 'tvCollectionTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onViewClicked'");
        target.ivImage = Utils.castView(view, R.id.iv_image, "field 'ivImage'", ImageView.class);
        // The image view is kept separately because unbind nulls target.ivImage but still needs
        // the view to detach its listener.
        imageClickView = view;
        // DebouncingOnClickListener lets a tap through only after the previous one has been
        // handled, which guards against opening the preview twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CollectionImageActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBarLayout = null;
        target.tvCollectionTime = null;
        target.ivImage = null;

        imageClickView.setOnClickListener(null);
        imageClickView = null;
    }
}
