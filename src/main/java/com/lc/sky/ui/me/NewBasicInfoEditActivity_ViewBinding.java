/*
 * Wires the views of NewBasicInfoEditActivity's layout into its fields and routes clicks on six of
 * them to the activity's single onViewClicked(View) handler, using ButterKnife's lookup helpers.
 * The constructor finds each view by id and casts it to the field's declared type. For the
 * clickable rows it also installs a debouncing listener and keeps the view in a private field.
 * unbind() reverses this: it nulls the activity's fields, detaches each listener through the kept
 * views and can run only once per binding.
 */
package com.lc.sky.ui.me;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.BasicInfoItemLayout;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.TitleBarLayout;

public class NewBasicInfoEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind() sets this to null, which is how a second
   * unbind() is detected.
   */
  private NewBasicInfoEditActivity target;

  /**
   * Clickable views are kept here, apart from the activity's fields, so unbind() can still remove
   * their listeners after it has cleared the target.
   */
  private View viewAvatarLayout;

  private View viewBirthdayLayout;

  private View viewNicknameLayout;

  private View viewScanDescLayout;

  private View viewNextStepBtn;

  private View viewSexLayout;

  /**
   * Uses the window's decor view as the search root, so each id must be found somewhere in the
   * activity's whole view tree.
   */
  public NewBasicInfoEditActivity_ViewBinding(NewBasicInfoEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewBasicInfoEditActivity_ViewBinding(final NewBasicInfoEditActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw IllegalStateException naming the field when the id is absent, and
    // castView throws when the view is not the declared type. A layout change that drops or
    // retypes one of these ids therefore fails here rather than later in the activity.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
    view = Utils.findRequiredView(source, R.id.avatarLayout, "field 'avatarLayout' and method 'onViewClicked'");
    target.avatarLayout = Utils.castView(view, R.id.avatarLayout, "field 'avatarLayout'", BasicInfoItemLayout.class);
    viewAvatarLayout = view;
    // Each listener forwards to the same onViewClicked(View), which must tell the rows apart by
    // view id; DebouncingOnClickListener drops further clicks that arrive in quick succession
    // after one has fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nicknameLayout, "field 'nicknameLayout' and method 'onViewClicked'");
    target.nicknameLayout = Utils.castView(view, R.id.nicknameLayout, "field 'nicknameLayout'", BasicInfoItemLayout.class);
    viewNicknameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sexLayout, "field 'sexLayout' and method 'onViewClicked'");
    target.sexLayout = Utils.castView(view, R.id.sexLayout, "field 'sexLayout'", BasicInfoItemLayout.class);
    viewSexLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.birthdayLayout, "field 'birthdayLayout' and method 'onViewClicked'");
    target.birthdayLayout = Utils.castView(view, R.id.birthdayLayout, "field 'birthdayLayout'", BasicInfoItemLayout.class);
    viewBirthdayLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The phone and account rows are bound as fields only; no listener is set on them, so taps
    // there never reach onViewClicked.
    target.iphoneLayout = Utils.findRequiredViewAsType(source, R.id.iphoneLayout, "field 'iphoneLayout'", BasicInfoItemLayout.class);
    target.skAccountLayout = Utils.findRequiredViewAsType(source, R.id.skAccountLayout, "field 'skAccountLayout'", BasicInfoItemLayout.class);
    view = Utils.findRequiredView(source, R.id.scanDescLayout, "field 'scanDescLayout' and method 'onViewClicked'");
    target.scanDescLayout = Utils.castView(view, R.id.scanDescLayout, "field 'scanDescLayout'", BasicInfoItemLayout.class);
    viewScanDescLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step_btn, "field 'nextStepBtn' and method 'onViewClicked'");
    target.nextStepBtn = Utils.castView(view, R.id.next_step_btn, "field 'nextStepBtn'", ShapeTextView.class);
    viewNextStepBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewBasicInfoEditActivity target = this.target;
    // The target is cleared right after this check, so a repeated unbind() throws here instead of
    // touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarLayout = null;
    target.avatarLayout = null;
    target.nicknameLayout = null;
    target.sexLayout = null;
    target.birthdayLayout = null;
    target.iphoneLayout = null;
    target.skAccountLayout = null;
    target.scanDescLayout = null;
    target.nextStepBtn = null;

    // The anonymous listeners capture the target activity, so they are removed from the kept
    // views; otherwise the activity would stay reachable through those views.
    viewAvatarLayout.setOnClickListener(null);
    viewAvatarLayout = null;
    viewNicknameLayout.setOnClickListener(null);
    viewNicknameLayout = null;
    viewSexLayout.setOnClickListener(null);
    viewSexLayout = null;
    viewBirthdayLayout.setOnClickListener(null);
    viewBirthdayLayout = null;
    viewScanDescLayout.setOnClickListener(null);
    viewScanDescLayout = null;
    viewNextStepBtn.setOnClickListener(null);
    viewNextStepBtn = null;
  }
}
