/*
 * Binds NewQRcodeActivity's views to its fields and routes taps on the keep and share buttons to
 * its onViewClicked(View), using ButterKnife's helpers. The constructor finds and casts each view.
 * For the two buttons it also keeps the view and installs a debouncing listener. unbind() clears
 * those fields and listeners and may run only once.
 */
package com.lc.sky.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.TitleBarLayout;

public class NewQRcodeActivity_ViewBinding implements Unbinder {
  private NewQRcodeActivity target;

  /**
   * The two clickable views are held here so unbind() can detach their listeners after the
   * activity's fields are nulled.
   */
  private View viewKeepTv;

  private View viewShareTv;

  public NewQRcodeActivity_ViewBinding(NewQRcodeActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public NewQRcodeActivity_ViewBinding(final NewQRcodeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the id is missing from
    // the layout, so every id bound here, including qrLayout and groutIv, must exist.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.headIv, "field 'headIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.qrCodeIv = Utils.findRequiredViewAsType(source, R.id.qrCodeIv, "field 'qrCodeIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.keepTv, "field 'keepTv' and method 'onViewClicked'");
    target.keepTv = Utils.castView(view, R.id.keepTv, "field 'keepTv'", ShapeTextView.class);
    viewKeepTv = view;
    // Both buttons share onViewClicked, which switches on the view id; the debouncing listener
    // drops clicks arriving in quick succession after one has fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareTv, "field 'shareTv' and method 'onViewClicked'");
    target.shareTv = Utils.castView(view, R.id.shareTv, "field 'shareTv'", ShapeTextView.class);
    viewShareTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.qrLayout = Utils.findRequiredViewAsType(source, R.id.qrLayout, "field 'qrLayout'", RelativeLayout.class);
    target.groutIv = Utils.findRequiredViewAsType(source, R.id.groutIv, "field 'groutIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewQRcodeActivity target = this.target;
    // A second unbind() throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarLayout = null;
    target.headIv = null;
    target.nameTv = null;
    target.qrCodeIv = null;
    target.titleTv = null;
    target.keepTv = null;
    target.shareTv = null;
    target.qrLayout = null;
    target.groutIv = null;

    // Removing the listeners drops their references to the activity, which were otherwise held
    // through these views.
    viewKeepTv.setOnClickListener(null);
    viewKeepTv = null;
    viewShareTv.setOnClickListener(null);
    viewShareTv = null;
  }
}
