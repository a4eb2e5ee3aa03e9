/*
 * Connects ChoiceLabelFriendsActivity to its layout for ButterKnife. The constructor looks up each
 * annotated view by id, casts it into the matching field, and wires the search, select-all and add
 * views to onViewClicked. unbind reverses this by nulling the fields and removing the three
 * listeners, and it may run only once.
 */
package com.lc.sky.ui.contacts.label;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lc.sky.R;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.view.ShapeRelativeLayout;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.TitleBarLayout;

public class ChoiceLabelFriendsActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private ChoiceLabelFriendsActivity activity;

  /**
   * The clickable views are kept so unbind can detach their listeners after the activity's fields
   * are cleared.
   */
  private View searchLayoutView;
  private View selectAllLayoutView;
  private View addTvView;

  public ChoiceLabelFriendsActivity_ViewBinding(ChoiceLabelFriendsActivity target) {
    // Binds against the window's decor view, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChoiceLabelFriendsActivity_ViewBinding(final ChoiceLabelFriendsActivity target, View source) {
    this.activity = target;

    View view;
    // A required lookup fails, with the quoted field name in the message, if the layout lacks the
    // id, so a renamed view id shows up at bind time.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
    view = Utils.findRequiredView(source, R.id.searchLayout, "field 'searchLayout' and method 'onViewClicked'");
    target.searchLayout = Utils.castView(view, R.id.searchLayout, "field 'searchLayout'", ShapeRelativeLayout.class);
    searchLayoutView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
    target.mTextDialog = Utils.findRequiredViewAsType(source, R.id.text_dialog, "field 'mTextDialog'", TextView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
    view = Utils.findRequiredView(source, R.id.selectAllLayout, "field 'selectAllLayout' and method 'onViewClicked'");
    target.selectAllLayout = Utils.castView(view, R.id.selectAllLayout, "field 'selectAllLayout'", ShapeRelativeLayout.class);
    selectAllLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.selectAllIv = Utils.findRequiredViewAsType(source, R.id.selectAllIv, "field 'selectAllIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.addTv, "field 'addTv' and method 'onViewClicked'");
    target.addTv = Utils.castView(view, R.id.addTv, "field 'addTv'", ShapeTextView.class);
    addTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ChoiceLabelFriendsActivity target = this.activity;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.titleBarLayout = null;
    target.searchLayout = null;
    target.mPullToRefreshListView = null;
    target.mTextDialog = null;
    target.mSideBar = null;
    target.selectAllLayout = null;
    target.selectAllIv = null;
    target.addTv = null;

    // Removing the listeners means the views no longer hold the activity through their click
    // handlers.
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
    selectAllLayoutView.setOnClickListener(null);
    selectAllLayoutView = null;
    addTvView.setOnClickListener(null);
    addTvView = null;
  }
}
