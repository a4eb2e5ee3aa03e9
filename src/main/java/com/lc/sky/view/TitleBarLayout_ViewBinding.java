/*
 * Fills the seven annotated view fields of a TitleBarLayout by looking up each id under a source
 * view, and clears them again in unbind. Each lookup requires the view to exist with the stated
 * type, otherwise it throws. The message string names the field in the error.
 */
package com.lc.sky.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class TitleBarLayout_ViewBinding implements Unbinder {
  private TitleBarLayout target;

  public TitleBarLayout_ViewBinding(TitleBarLayout target) {
    // Uses the target itself as the root to search, because TitleBarLayout holds its own inflated
    // children.
    this(target, target);
  }

  public TitleBarLayout_ViewBinding(TitleBarLayout target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'titleTv'", TextView.class);
    target.backIv = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'backIv'", ImageView.class);
    target.rightIv = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'rightIv'", ImageView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.rightTv, "field 'rightTv'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.fl_back = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
    target.flRight = Utils.findRequiredViewAsType(source, R.id.fl_right, "field 'flRight'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TitleBarLayout target = this.target;
    // unbind can run only once. A second call throws, because the target reference is already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view references. Any TitleBarLayout method used after this
    // point will hit a NullPointerException.
    target.titleTv = null;
    target.backIv = null;
    target.rightIv = null;
    target.rightTv = null;
    target.llTitle = null;
    target.fl_back = null;
    target.flRight = null;
  }
}
