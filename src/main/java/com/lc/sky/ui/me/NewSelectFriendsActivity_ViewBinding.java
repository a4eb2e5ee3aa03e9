/*
 * Binds the activity's views by id and routes clicks on the cancel and confirm buttons to
 * onViewClicked, in the ButterKnife style. A constructor must run before those fields are used.
 * unbind reverses it, nulling every bound field and both click listeners, and throws if called a
 * second time.
 */
package com.lc.sky.ui.me;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lc.sky.R;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.TitleBarLayout;

public class NewSelectFriendsActivity_ViewBinding implements Unbinder {
    private NewSelectFriendsActivity target;

    private View cancelView;
    private View confirmView;

    /**
     * Binds against the window's decor view, so setContentView must already have run.
     */
    public NewSelectFriendsActivity_ViewBinding(NewSelectFriendsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NewSelectFriendsActivity_ViewBinding(final NewSelectFriendsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or has another type, naming the field
        // in the message.
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", TitleBarLayout.class);
        target.mPullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'mPullToRefreshListView'", PullToRefreshListView.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
        target.rl_friend = Utils.findRequiredViewAsType(source, R.id.rl_friend, "field 'rl_friend'", RelativeLayout.class);
        target.mTextDialog = Utils.findRequiredViewAsType(source, R.id.text_dialog, "field 'mTextDialog'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.cancelTv, "field 'cancelTv' and method 'onViewClicked'");
        target.cancelTv = Utils.castView(view, R.id.cancelTv, "field 'cancelTv'", ShapeTextView.class);
        cancelView = view;
        // A DebouncingOnClickListener drops a click that comes right after another, so a quick
        // double tap on confirm reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirmTv, "field 'confirmTv' and method 'onViewClicked'");
        target.confirmTv = Utils.castView(view, R.id.confirmTv, "field 'confirmTv'", ShapeTextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        NewSelectFriendsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBarLayout = null;
        target.mPullToRefreshListView = null;
        target.mSideBar = null;
        target.rl_friend = null;
        target.mTextDialog = null;
        target.cancelTv = null;
        target.confirmTv = null;

        // The saved views let the listeners be cleared after the target's fields are already null.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
