/*
 * Binds CreateGroupActivity's views for ButterKnife. The constructor finds six required views by
 * id under the given root (the window's decor view by default) and writes them into the activity's
 * fields. unbind clears those fields.
 */
package com.lc.sky.ui.groupchat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.TitleBarLayout;

public class CreateGroupActivity_ViewBinding implements Unbinder {
  private CreateGroupActivity target;

  public CreateGroupActivity_ViewBinding(CreateGroupActivity target) {
    // Uses the whole window as the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public CreateGroupActivity_ViewBinding(CreateGroupActivity target, View source) {
    this.target = target;

    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
    target.et_group_name = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'et_group_name'", EditText.class);
    target.et_group_des = Utils.findRequiredViewAsType(source, R.id.et_group_des, "field 'et_group_des'", EditText.class);
    target.tv_crate = Utils.findRequiredViewAsType(source, R.id.tv_crate, "field 'tv_crate'", TextView.class);
    target.inputNumberTv = Utils.findRequiredViewAsType(source, R.id.inputNumberTv, "field 'inputNumberTv'", TextView.class);
    target.input_des = Utils.findRequiredViewAsType(source, R.id.input_des, "field 'input_des'", TextView.class);
  }

  @Override
  public void unbind() {
    CreateGroupActivity target = this.target;
    // A second unbind throws, because the first one clears target before it nulls the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarLayout = null;
    target.et_group_name = null;
    target.et_group_des = null;
    target.tv_crate = null;
    target.inputNumberTv = null;
    target.input_des = null;
  }
}
