/*
 * Binds SearchMsgGroupActivity's four views by id onto its fields and nulls them on unbind. A
 * missing view or one of the wrong type makes findRequiredViewAsType throw. The error message
 * names the field.
 */
package com.lc.sky.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.QueryHeadLayout;

public class SearchMsgGroupActivity_ViewBinding implements Unbinder {
    private SearchMsgGroupActivity target;

    public SearchMsgGroupActivity_ViewBinding(SearchMsgGroupActivity target) {
        // Resolves views from the window decor view, which requires setContentView to have run
        // already.
        this(target, target.getWindow().getDecorView());
    }

    public SearchMsgGroupActivity_ViewBinding(SearchMsgGroupActivity target, View source) {
        this.target = target;

        target.rlFriends = Utils.findRequiredViewAsType(source, R.id.rl_friends, "field 'rlFriends'", RecyclerView.class);
        target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        target.ql_head = Utils.findRequiredViewAsType(source, R.id.ql_head, "field 'ql_head'", QueryHeadLayout.class);
        target.layout_back = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'layout_back'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchMsgGroupActivity target = this.target;
        // Unbinding twice throws IllegalStateException, because the target reference is cleared on
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlFriends = null;
        target.tv_cancel = null;
        target.ql_head = null;
        target.layout_back=null;
    }
}
