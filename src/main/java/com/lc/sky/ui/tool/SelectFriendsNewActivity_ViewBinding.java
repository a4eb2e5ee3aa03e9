/*
 * ButterKnife binding for `SelectFriendsNewActivity`: the constructor finds each required view by
 * id in the source view (the window's decor view by default) and stores it in the activity's
 * package-visible fields. `unbind` clears those fields and the target reference, and a second
 * `unbind` throws.
 */
package com.lc.sky.ui.tool;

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

public class SelectFriendsNewActivity_ViewBinding implements Unbinder {
    private SelectFriendsNewActivity target;

    public SelectFriendsNewActivity_ViewBinding(SelectFriendsNewActivity target) {
        // Binds against the whole window, so views from the activity's layout must already be set,
        // as `setContentView` does before `ButterKnife.bind`.
        this(target, target.getWindow().getDecorView());
    }

    public SelectFriendsNewActivity_ViewBinding(SelectFriendsNewActivity target, View source) {
        this.target = target;

        // The description string is used in the error when a required view is missing or has the
        // wrong type.
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.select_lv, "field 'mListView'", ListView.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
        target.ll_all = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'll_all'", LinearLayout.class);
        target.mNextTv = Utils.findRequiredViewAsType(source, R.id.next_tv, "field 'mNextTv'", TextView.class);
        target.iv_all = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'iv_all'", ImageView.class);
        target.ll_seacher = Utils.findRequiredViewAsType(source, R.id.ll_seacher, "field 'll_seacher'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SelectFriendsNewActivity target = this.target;
        // Clearing `target` first makes any later `unbind` call fail with this exception instead
        // of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBarLayout = null;
        target.mListView = null;
        target.mSideBar = null;
        target.ll_all = null;
        target.mNextTv = null;
        target.iv_all = null;
        target.ll_seacher = null;
    }
}
