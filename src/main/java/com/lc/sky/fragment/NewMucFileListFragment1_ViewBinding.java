/*
 * Binds the fragment's three annotated view fields to views found in its layout and clears them
 * again on unbind. The constructor must run after the layout is inflated, and unbind may be called
 * only once.
 */
package com.lc.sky.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.EmptyDataLayout;

public class NewMucFileListFragment1_ViewBinding implements Unbinder {
  private NewMucFileListFragment1 target;

  /**
   * findRequiredViewAsType throws if an id is missing or its view has a different class, naming
   * the field in the message.
   */
  public NewMucFileListFragment1_ViewBinding(NewMucFileListFragment1 target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyDataLayout = Utils.findRequiredViewAsType(source, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
  }

  @Override
  public void unbind() {
    NewMucFileListFragment1 target = this.target;
    // A second unbind finds target already null and throws, which catches repeated unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the fragment object lives on.
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyDataLayout = null;
  }
}
