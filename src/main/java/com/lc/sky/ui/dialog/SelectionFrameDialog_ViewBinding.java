/*
 * Connects SelectionFrameDialog to its layout: the constructor looks up each required view, stores
 * it in the dialog's fields and routes clicks on cancel and confirm to onViewClicked through
 * debouncing listeners. unbind reverses this, clearing the dialog's fields and the two click
 * listeners, and may run only once.
 */
package com.lc.sky.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.noober.background.view.BLTextView;

public class SelectionFrameDialog_ViewBinding implements Unbinder {
    private SelectionFrameDialog target;

    private View btnCancelView;
    private View confirmView;

    public SelectionFrameDialog_ViewBinding(SelectionFrameDialog selectionFrameDialog) {
        // Uses the window's decor view as the search root, so the content view must already be
        // set.
        this(selectionFrameDialog, selectionFrameDialog.getWindow().getDecorView());
    }

    public SelectionFrameDialog_ViewBinding(SelectionFrameDialog target, View source) {
        this.target = target;

        // The description string names the field in the error thrown when the view is missing or
        // of the wrong type.
        target.tvTipTitle = Utils.findRequiredViewAsType(source, R.id.tv_tip_title, "field 'tvTipTitle'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mDescribe = Utils.findRequiredViewAsType(source, R.id.describe, "field 'mDescribe'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", BLTextView.class);
        // The view is kept so unbind can remove its listener after the field is cleared.
        btnCancelView = view;
        // A quick second tap is dropped, so confirm is not reported twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onViewClicked'");
        target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        SelectionFrameDialog target = this.target;
        // A second unbind fails here instead of touching already-cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTipTitle = null;
        target.mTitle = null;
        target.mDescribe = null;
        target.btnCancel = null;
        target.mConfirm = null;

        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
