/*
 * Uses ButterKnife to bind the fragment's recyclerView, swipeRefreshLayout and emptyDataLayout
 * fields by view ID, failing if a required view is missing or has the wrong type. unbind sets
 * those fields back to null.
 */
package com.lc.sky.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.EmptyDataLayout;

public class NewMucFileListFragment4_ViewBinding implements Unbinder {
    private NewMucFileListFragment4 target;

    public NewMucFileListFragment4_ViewBinding(NewMucFileListFragment4 target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.emptyDataLayout = Utils.findRequiredViewAsType(source, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
    }

    @Override
    public void unbind() {
        NewMucFileListFragment4 target = this.target;
        // Because target is cleared below, a second unbind call reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.emptyDataLayout = null;
    }
}
