/*
 * Binds the activity's three view fields by id and clears them again. Each lookup uses
 * findRequiredViewAsType, which fails if the id is missing from the source view or has another
 * type.
 */
package com.lc.sky.ui.mucfile;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lc.sky.R;
import com.lc.sky.view.TitleBarLayout;

public class NewMucFileListActivity_ViewBinding implements Unbinder {
  private NewMucFileListActivity target;

  public NewMucFileListActivity_ViewBinding(NewMucFileListActivity target) {
    // Searches the window's decor view, so it must run after setContentView has inflated the
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public NewMucFileListActivity_ViewBinding(NewMucFileListActivity target, View source) {
    this.target = target;

    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tableLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    NewMucFileListActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarLayout = null;
    target.tableLayout = null;
    target.viewPager = null;
  }
}
