/*
 * Binds NewLabelActivity's four view fields by id from a root view and clears them again on
 * unbind. Each lookup uses findRequiredViewAsType, which fails when the id is missing or the view
 * has a different type, and puts the field name in the error.
 */
package com.lc.sky.ui.contacts.label;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.TitleBarLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class NewLabelActivity_ViewBinding implements Unbinder {
  private NewLabelActivity target;

  public NewLabelActivity_ViewBinding(NewLabelActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  public NewLabelActivity_ViewBinding(NewLabelActivity target, View source) {
    this.target = target;

    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SwipeRecyclerView.class);
    target.emptyDataLayout = Utils.findRequiredViewAsType(source, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
    target.recyclerViewLayout = Utils.findRequiredViewAsType(source, R.id.recyclerViewLayout, "field 'recyclerViewLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewLabelActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be undone only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so the activity is no longer held by
    // this binder.
    this.target = null;

    target.titleBarLayout = null;
    target.recyclerView = null;
    target.emptyDataLayout = null;
    target.recyclerViewLayout = null;
  }
}
