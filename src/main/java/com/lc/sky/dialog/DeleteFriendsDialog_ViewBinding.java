/*
 * Assigns DeleteFriendsDialog's two button fields from views found by id in the given source, by
 * default the dialog's decor view, and clears them again on unbind. A missing or mistyped view
 * fails the lookup, and unbinding twice throws.
 */
package com.lc.sky.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.ShapeTextView;

public class DeleteFriendsDialog_ViewBinding implements Unbinder {
  private DeleteFriendsDialog target;

  public DeleteFriendsDialog_ViewBinding(DeleteFriendsDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeleteFriendsDialog_ViewBinding(DeleteFriendsDialog target, View source) {
    this.target = target;

    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancelTv, "field 'cancelTv'", ShapeTextView.class);
    target.sureTv = Utils.findRequiredViewAsType(source, R.id.sureTv, "field 'sureTv'", ShapeTextView.class);
  }

  @Override
  public void unbind() {
    DeleteFriendsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelTv = null;
    target.sureTv = null;
  }
}
