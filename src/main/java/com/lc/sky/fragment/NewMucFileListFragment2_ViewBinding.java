/*
 * Butter Knife-style binder that copies three views of a fragment's inflated layout into that
 * fragment's fields, keeps the fragment, and clears the same fields on unbind. Each lookup goes by
 * resource id and casts to the field's type, and fails if the view is missing.
 */
package com.lc.sky.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.EmptyDataLayout;

public class NewMucFileListFragment2_ViewBinding implements Unbinder {
  private NewMucFileListFragment2 target;

  public NewMucFileListFragment2_ViewBinding(NewMucFileListFragment2 target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyDataLayout = Utils.findRequiredViewAsType(source, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
  }

  @Override
  public void unbind() {
    NewMucFileListFragment2 target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyDataLayout = null;
  }
}
