/*
 * Binds SnapchatDialog's two buttons from a view tree and routes cancel clicks to onViewClicked;
 * unbind nulls the fields and detaches that listener.
 */
package com.lc.sky.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.ShapeTextView;

public class SnapchatDialog_ViewBinding implements Unbinder {
    private SnapchatDialog target;

    /**
     * Kept so that unbind can remove the click listener after the dialog's field has been cleared.
     */
    private View cancelView;

    public SnapchatDialog_ViewBinding(SnapchatDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public SnapchatDialog_ViewBinding(final SnapchatDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.cancelTv, "field 'cancelTv' and method 'onViewClicked'");
        target.cancelTv = Utils.castView(view, R.id.cancelTv, "field 'cancelTv'", ShapeTextView.class);
        cancelView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so
        // a double tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.confirmTv = Utils.findRequiredViewAsType(source, R.id.confirmTv, "field 'confirmTv'", ShapeTextView.class);
    }

    @Override
    public void unbind() {
        SnapchatDialog target = this.target;
        // Throws on a second unbind because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancelTv = null;
        target.confirmTv = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
