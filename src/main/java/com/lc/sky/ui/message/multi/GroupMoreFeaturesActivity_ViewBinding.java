/*
 * Looks up the six views of a GroupMoreFeaturesActivity layout through ButterKnife's Utils and
 * stores them in the activity's fields, then clears them on unbind. The one-argument constructor
 * passes the window's decor view as the search root. Each lookup throws if the id is absent or the
 * view has a different type. The same binding can be unbound only once.
 */
package com.lc.sky.ui.message.multi;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.TitleBarLayout;

public class GroupMoreFeaturesActivity_ViewBinding implements Unbinder {
  private GroupMoreFeaturesActivity activity;

  public GroupMoreFeaturesActivity_ViewBinding(GroupMoreFeaturesActivity activity) {
    // The decor view covers the whole window, so the activity's content view must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  public GroupMoreFeaturesActivity_ViewBinding(GroupMoreFeaturesActivity activity, View view) {
    this.activity = activity;

    activity.tbTitleBarLayout = Utils.findRequiredViewAsType(view, R.id.tb_title_bar_layout, "field 'tbTitleBarLayout'", TitleBarLayout.class);
    activity.etSearch = Utils.findRequiredViewAsType(view, R.id.et_search, "field 'etSearch'", EditText.class);
    activity.mListView = Utils.findRequiredViewAsType(view, R.id.list_view, "field 'mListView'", ListView.class);
    activity.sideBar = Utils.findRequiredViewAsType(view, R.id.sidebar, "field 'sideBar'", SideBar.class);
    activity.mTextDialog = Utils.findRequiredViewAsType(view, R.id.text_dialog, "field 'mTextDialog'", TextView.class);
    activity.emptyDataLayout = Utils.findRequiredViewAsType(view, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
  }

  @Override
  public void unbind() {
    GroupMoreFeaturesActivity activity = this.activity;
    // A second unbind finds activity already nulled and throws here.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Nulling these drops the activity's references to its views.
    activity.tbTitleBarLayout = null;
    activity.etSearch = null;
    activity.mListView = null;
    activity.sideBar = null;
    activity.mTextDialog = null;
    activity.emptyDataLayout = null;
  }
}
