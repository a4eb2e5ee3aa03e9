/*
 * Assigns each view-bound field of BlackListAddActivity by looking up its id in a source view, and
 * clears those fields again in unbind.
 */
package com.lc.sky.ui.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.view.TitleBarLayout;
import com.noober.background.view.BLTextView;

public class BlackListAddActivity_ViewBinding implements Unbinder {
  private BlackListAddActivity target;

  /**
   * Uses the window's decor view as the source, so ids are looked up across the whole activity
   * layout.
   */
  public BlackListAddActivity_ViewBinding(BlackListAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BlackListAddActivity_ViewBinding(BlackListAddActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
    target.llQuery = Utils.findRequiredViewAsType(source, R.id.ll_query, "field 'llQuery'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.select_lv, "field 'mListView'", ListView.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
    target.textDialog = Utils.findRequiredViewAsType(source, R.id.text_dialog, "field 'textDialog'", TextView.class);
    target.ivAll = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'ivAll'", ImageView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.mNextTv = Utils.findRequiredViewAsType(source, R.id.next_tv, "field 'mNextTv'", BLTextView.class);
  }

  @Override
  public void unbind() {
    BlackListAddActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once unbound.
    target.titleBarLayout = null;
    target.llQuery = null;
    target.mListView = null;
    target.mSideBar = null;
    target.textDialog = null;
    target.ivAll = null;
    target.llAll = null;
    target.mNextTv = null;
  }
}
