/*
 * Binds the views that BlackNewActivity marks with @BindView and releases them again;
 * ButterKnife.bind(this) in that activity resolves to this class. The constructor looks up each id
 * in the source view, which defaults to the window's decor view, and assigns the typed result to
 * the matching field. unbind clears the target and every field.
 */
package com.lc.sky.ui.contacts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.TitleBarLayout;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;

public class BlackNewActivity_ViewBinding implements Unbinder {
  private BlackNewActivity target;

  public BlackNewActivity_ViewBinding(BlackNewActivity target) {
    // Uses the activity's decor view as the root, so every bound id must exist in the content
    // already set when binding runs.
    this(target, target.getWindow().getDecorView());
  }

  public BlackNewActivity_ViewBinding(BlackNewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or has another type; the quoted field
    // name appears in that error.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
    target.llCancel = Utils.findRequiredViewAsType(source, R.id.ll_cancel, "field 'llCancel'", BLLinearLayout.class);
    target.nextTv = Utils.findRequiredViewAsType(source, R.id.next_tv, "field 'nextTv'", BLTextView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RecyclerView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tv_title_blacklist = Utils.findRequiredViewAsType(source, R.id.tv_title_blacklist, "field 'tv_title_blacklist'", TextView.class);
    target.rl_black_add = Utils.findRequiredViewAsType(source, R.id.rl_black_add, "field 'rl_black_add'", RelativeLayout.class);
    target.emptyDataLayout = Utils.findRequiredViewAsType(source, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
  }

  @Override
  public void unbind() {
    BlackNewActivity target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarLayout = null;
    target.llCancel = null;
    target.nextTv = null;
    target.llBottom = null;
    target.rlContent = null;
    target.llContent = null;
    target.tv_title_blacklist = null;
    target.rl_black_add = null;
    target.emptyDataLayout = null;
  }
}
