/*
 * Binds NewShareGroupActivity's two view fields to views found by id and clears them again. The
 * one-argument constructor searches the window's decor view, the other any given root;
 * findRequiredViewAsType fails when a view is missing or of another type.
 */
package com.lc.sky.ui.systemshare;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.TitleBarLayout;

public class NewShareGroupActivity_ViewBinding implements Unbinder {
  private NewShareGroupActivity target;

  public NewShareGroupActivity_ViewBinding(NewShareGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewShareGroupActivity_ViewBinding(NewShareGroupActivity target, View source) {
    this.target = target;

    target.TitleBarLayout = Utils.findRequiredViewAsType(source, R.id.TitleBarLayout, "field 'TitleBarLayout'", TitleBarLayout.class);
    target.elvList = Utils.findRequiredViewAsType(source, R.id.elv_list, "field 'elvList'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    NewShareGroupActivity target = this.target;
    // A second unbind throws because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TitleBarLayout = null;
    target.elvList = null;
  }
}
