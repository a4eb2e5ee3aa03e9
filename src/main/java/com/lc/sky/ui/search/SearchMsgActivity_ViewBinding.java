/*
 * Binds SearchMsgActivity's ten annotated fields to views under a root view and sets them back to
 * null on unbind. No click listeners are installed, so unbind has only fields to clear. The
 * one-argument constructor uses the window's decor view as the root.
 */
package com.lc.sky.ui.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.QueryHeadLayout;

public class SearchMsgActivity_ViewBinding implements Unbinder {
    private SearchMsgActivity target;

    public SearchMsgActivity_ViewBinding(SearchMsgActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public SearchMsgActivity_ViewBinding(SearchMsgActivity binder, View view) {
        this.target = binder;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field from the description string.
        binder.rlFriends = Utils.findRequiredViewAsType(view, R.id.rl_friends, "field 'rlFriends'", RecyclerView.class);
        binder.rlGroup = Utils.findRequiredViewAsType(view, R.id.rl_group, "field 'rlGroup'", RecyclerView.class);
        binder.rl_friend_more = Utils.findRequiredViewAsType(view, R.id.rl_friend_more, "field 'rl_friend_more'", RelativeLayout.class);
        binder.rl_group_more = Utils.findRequiredViewAsType(view, R.id.rl_group_more, "field 'rl_group_more'", RelativeLayout.class);
        binder.ll_frends = Utils.findRequiredViewAsType(view, R.id.ll_frends, "field 'll_frends'", LinearLayout.class);
        binder.ll_group = Utils.findRequiredViewAsType(view, R.id.ll_group, "field 'll_group'", LinearLayout.class);
        // tv_cancel is bound without a click handler; the activity closes through the
        // QueryHeadLayout cancel callback.
        binder.tv_cancel = Utils.findRequiredViewAsType(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        binder.emptyDataLayout = Utils.findRequiredViewAsType(view, R.id.emptyDataLayout, "field 'emptyDataLayout'", EmptyDataLayout.class);
        binder.ql_head = Utils.findRequiredViewAsType(view, R.id.ql_head, "field 'ql_head'", QueryHeadLayout.class);
        // iv_line is a plain View, so it is looked up without a type cast.
        binder.iv_line = Utils.findRequiredView(view, R.id.iv_line, "field 'iv_line'");
    }

    @Override
    public void unbind() {
        SearchMsgActivity binder = this.target;
        // A second unbind throws instead of running twice.
        if (binder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what lets the check above catch any later unbind call.
        this.target = null;

        binder.rlFriends = null;
        binder.rlGroup = null;
        binder.rl_friend_more = null;
        binder.rl_group_more = null;
        binder.ll_frends = null;
        binder.ll_group = null;
        binder.tv_cancel = null;
        binder.emptyDataLayout = null;
        binder.ql_head = null;
        binder.iv_line = null;
    }
}
