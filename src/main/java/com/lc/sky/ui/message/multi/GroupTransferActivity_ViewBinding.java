/*
 * Connects GroupTransferActivity to its layout. The constructor looks up six required views and
 * stores each one in a field of the activity. It also sends clicks on the confirm button to the
 * activity's onViewClicked method. unbind undoes all of this: it sets those fields to null and
 * removes the click listener. It may be called only once per binding.
 */
package com.lc.sky.ui.message.multi;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.view.EmptyDataLayout;

public class GroupTransferActivity_ViewBinding implements Unbinder {
    private GroupTransferActivity target;
    // Confirm button view, kept so its click listener can be cleared on unbind
    private View viewBtnConfirm;

    public GroupTransferActivity_ViewBinding(GroupTransferActivity groupTransferActivity) {
        // Uses the window's decor view as the root, so all the ids below are searched across the
        // whole activity window.
        this(groupTransferActivity, groupTransferActivity.getWindow().getDecorView());
    }

    public GroupTransferActivity_ViewBinding(final GroupTransferActivity groupTransferActivity, View view) {
        this.target = groupTransferActivity;
        // findRequiredView throws if the id is not in the layout. The description string is put
        // into that error message, so it should keep naming the field and the method.
        View findRequiredView = Utils.findRequiredView(view, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        groupTransferActivity.btnConfirm = Utils.castView(findRequiredView, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        // The raw view is kept separately so unbind can remove its listener after the activity
        // field has been set to null.
        this.viewBtnConfirm = findRequiredView;
        // The debouncing listener drops a click that arrives just after one that was handled, so a
        // quick double tap calls onViewClicked only once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                groupTransferActivity.onViewClicked(view2);
            }
        });
        groupTransferActivity.etSearch = Utils.findRequiredViewAsType(view, R.id.et_search, "field 'etSearch'", EditText.class);
        groupTransferActivity.lvGroupMembers = Utils.findRequiredViewAsType(view, R.id.lv_group_members, "field 'lvGroupMembers'", ListView.class);
        groupTransferActivity.textDialog = Utils.findRequiredViewAsType(view, R.id.text_dialog, "field 'textDialog'", TextView.class);
        groupTransferActivity.mSideBar = Utils.findRequiredViewAsType(view, R.id.sb_sidebar, "field 'mSideBar'", SideBar.class);
        groupTransferActivity.emptyDataLayout = Utils.findRequiredViewAsType(view, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
    }

    @Override
    public void unbind() {
        GroupTransferActivity groupTransferActivity = this.target;
        // target is null only after an earlier unbind, so a second call fails fast instead of
        // touching views that are already gone.
        if (groupTransferActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        groupTransferActivity.btnConfirm = null;
        groupTransferActivity.etSearch = null;
        groupTransferActivity.lvGroupMembers = null;
        groupTransferActivity.textDialog = null;
        groupTransferActivity.mSideBar = null;
        groupTransferActivity.emptyDataLayout = null;
        // Removing the listener breaks the path from the button to the anonymous listener, which
        // holds a reference to the activity.
        this.viewBtnConfirm.setOnClickListener(null);
        this.viewBtnConfirm = null;
    }
}
