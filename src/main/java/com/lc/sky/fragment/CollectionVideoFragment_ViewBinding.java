/*
 * Sets and clears the three view fields of CollectionVideoFragment from the ids in an inflated
 * view. The constructor looks up each id in source and casts it to the field's type. unbind nulls
 * the fields and the stored target, so calling unbind twice throws IllegalStateException.
 */
package com.lc.sky.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class CollectionVideoFragment_ViewBinding implements Unbinder {
  private CollectionVideoFragment target;

  public CollectionVideoFragment_ViewBinding(CollectionVideoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is missing from source or
    // points to a view of another type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mPullToRefreshListView'", SwipeRecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    CollectionVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mRefreshLayout = null;
    target.mPullToRefreshListView = null;
    target.tvNoData = null;
  }
}
