/*
 * Binds NewSearchFriendsActivity's annotated fields to views found under a root view and routes
 * the cancel view's clicks to onViewClicked. On unbind it clears those fields and the click
 * listener. The one-argument constructor uses the window's decor view as the root.
 */
package com.lc.sky.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.QueryHeadLayout;

public class NewSearchFriendsActivity_ViewBinding implements Unbinder {
    private NewSearchFriendsActivity target;
    private View cancelView;

    public NewSearchFriendsActivity_ViewBinding(NewSearchFriendsActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public NewSearchFriendsActivity_ViewBinding(NewSearchFriendsActivity binder, View view) {
        this.target = binder;

        binder.searchEt = Utils.findRequiredViewAsType(view, R.id.searchEt, "field 'searchEt'", EditText.class);
        // The description names both the field and the method, so a missing view reports which
        // binding needed it.
        View canelView = Utils.findRequiredView(view, R.id.canelTv, "field 'canelTv' and method 'onViewClicked'");
        binder.canelTv = Utils.castView(canelView, R.id.canelTv, "field 'canelTv'", TextView.class);
        // Kept so unbind can remove the listener installed below.
        this.cancelView = canelView;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one
        // burst of taps calls onViewClicked once.
        canelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                binder.onViewClicked(v);
            }
        });
        binder.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        binder.emptyDataLayout = Utils.findRequiredViewAsType(view, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
        binder.ql_head = Utils.findRequiredViewAsType(view, R.id.ql_head, "field 'ql_head'", QueryHeadLayout.class);
    }

    @Override
    public void unbind() {
        NewSearchFriendsActivity binder = this.target;
        // A second unbind fails fast instead of clearing the fields again.
        if (binder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        binder.searchEt = null;
        binder.canelTv = null;
        binder.recyclerView = null;
        binder.emptyDataLayout = null;
        binder.ql_head = null;

        // Detaching the listener drops the view's reference to the binder and its activity.
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
    }
}
