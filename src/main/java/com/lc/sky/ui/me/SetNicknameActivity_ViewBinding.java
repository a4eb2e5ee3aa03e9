/*
 * Connects SetNicknameActivity's bound fields and click handler to views in its layout. The
 * constructor looks up each view by id, casts it to the field's type and stores it on the
 * activity. closeIv and submitTv also get debouncing click listeners that forward to
 * onViewClicked. unbind reverses this: it clears the activity's fields and removes both listeners,
 * and it can run only once.
 */
package com.lc.sky.ui.me;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.TitleBarLayout;

public class SetNicknameActivity_ViewBinding implements Unbinder {
  private SetNicknameActivity target;

  private View closeIvView;

  private View submitTvView;

  public SetNicknameActivity_ViewBinding(SetNicknameActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public SetNicknameActivity_ViewBinding(final SetNicknameActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", RelativeLayout.class);
    target.titleEt = Utils.findRequiredViewAsType(source, R.id.titleEt, "field 'titleEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.closeIv, "field 'closeIv' and method 'onViewClicked'");
    target.closeIv = Utils.castView(view, R.id.closeIv, "field 'closeIv'", ImageView.class);
    // The clickable views are also kept here so unbind can detach their listeners.
    closeIvView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap on submit does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.explain = Utils.findRequiredViewAsType(source, R.id.explain, "field 'explain'", TextView.class);
    target.autographLayout = Utils.findRequiredViewAsType(source, R.id.autographLayout, "field 'autographLayout'", RelativeLayout.class);
    target.autographEt = Utils.findRequiredViewAsType(source, R.id.autographEt, "field 'autographEt'", EditText.class);
    target.inputNumberTv = Utils.findRequiredViewAsType(source, R.id.inputNumberTv, "field 'inputNumberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submitTv, "field 'submitTv' and method 'onViewClicked'");
    target.submitTv = Utils.castView(view, R.id.submitTv, "field 'submitTv'", ShapeTextView.class);
    submitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetNicknameActivity target = this.target;
    // target is set to null before anything is cleared, so a second call throws instead of
    // clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleBarLayout = null;
    target.nameLayout = null;
    target.titleEt = null;
    target.closeIv = null;
    target.explain = null;
    target.autographLayout = null;
    target.autographEt = null;
    target.inputNumberTv = null;
    target.submitTv = null;

    // Removing the listeners stops the views from keeping references to the activity through the
    // click callbacks.
    closeIvView.setOnClickListener(null);
    closeIvView = null;
    submitTvView.setOnClickListener(null);
    submitTvView = null;
  }
}
