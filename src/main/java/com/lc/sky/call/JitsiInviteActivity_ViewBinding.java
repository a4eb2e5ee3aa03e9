/*
 * Butter Knife view binding for JitsiInviteActivity. The constructor looks up the dialog text,
 * side bar and search layout by id and assigns them to the activity's fields. unbind clears those
 * fields again and may be called only once.
 */
package com.lc.sky.call;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.view.ShapeRelativeLayout;

public class JitsiInviteActivity_ViewBinding implements Unbinder {
  private JitsiInviteActivity target;

  public JitsiInviteActivity_ViewBinding(JitsiInviteActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public JitsiInviteActivity_ViewBinding(JitsiInviteActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // names the field in the message.
    target.mTextDialog = Utils.findRequiredViewAsType(source, R.id.text_dialog, "field 'mTextDialog'", TextView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", ShapeRelativeLayout.class);
  }

  @Override
  public void unbind() {
    JitsiInviteActivity target = this.target;
    // Nulling target first makes a second unbind fail here instead of silently clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextDialog = null;
    target.mSideBar = null;
    target.searchLayout = null;
  }
}
