/*
 * Copies the views of a SetManagerActivity layout into that activity's fields and later clears
 * them. Each view is looked up by its resource id and cast to the field's type. Construction and
 * unbind() pair up: one unbind per binding, after which the activity's view fields are null again.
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

public class SetManagerActivity_ViewBinding implements Unbinder {
    private SetManagerActivity target;

    public SetManagerActivity_ViewBinding(SetManagerActivity target) {
        // Searches the window's decor view, so the activity's content view must already be set
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public SetManagerActivity_ViewBinding(SetManagerActivity target, View source) {
        this.target = target;

        // Throws if the id is absent or the view has the wrong class, and uses the quoted field
        // name in that error message.
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.tb_title_bar_layout, "field 'titleBarLayout'", TitleBarLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.lvGroupMembers = Utils.findRequiredViewAsType(source, R.id.lv_group_members, "field 'lvGroupMembers'", ListView.class);
        target.textDialog = Utils.findRequiredViewAsType(source, R.id.text_dialog, "field 'textDialog'", TextView.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sb_sidebar, "field 'mSideBar'", SideBar.class);
        target.emptyDataLayout = Utils.findRequiredViewAsType(source, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
    }

    @Override
    public void unbind() {
        SetManagerActivity target = this.target;
        // A second unbind on the same binding fails here instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clears the reference first, so the check above catches any later call.
        this.target = null;

        target.titleBarLayout = null;
        target.etSearch = null;
        target.lvGroupMembers = null;
        target.textDialog = null;
        target.mSideBar = null;
        target.emptyDataLayout = null;
    }
}
