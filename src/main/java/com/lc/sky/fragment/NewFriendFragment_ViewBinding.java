/*
 * Binds NewFriendFragment's five annotated view fields to the views in its inflated layout and
 * clears them again. The constructor looks up each view by id, and Butter Knife's
 * findRequiredViewAsType fails when a view is missing or has the wrong type. unbind sets every
 * field back to null.
 */
package com.lc.sky.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.view.SlideRecyclerView;
import com.lc.sky.view.TitleBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewFriendFragment_ViewBinding implements Unbinder {
  private NewFriendFragment target;

  public NewFriendFragment_ViewBinding(NewFriendFragment target, View source) {
    this.target = target;

    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullToRefreshListView'", SlideRecyclerView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
    target.mTextDialog = Utils.findRequiredViewAsType(source, R.id.text_dialog, "field 'mTextDialog'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
  }

  @Override
  public void unbind() {
    NewFriendFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshListView = null;
    target.mSideBar = null;
    target.mTextDialog = null;
    target.smartRefreshLayout = null;
    target.titleBarLayout = null;
  }
}
