/*
 * Connects JoinGroupSendMessageStatusActivity to its layout. It fills the tvTip and btnClose
 * fields and sends close-button clicks to onViewClicked. unbind clears these fields and the
 * listener. It works like the group-transfer binding, but this screen has two views.
 */
package com.lc.sky.ui.message.multi;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class JoinGroupSendMessageStatusActivity_ViewBinding implements Unbinder {
    private JoinGroupSendMessageStatusActivity target;
    // Close button view, kept so its click listener can be cleared on unbind
    private View viewBtnClose;

    public JoinGroupSendMessageStatusActivity_ViewBinding(JoinGroupSendMessageStatusActivity joinGroupSendMessageStatusActivity) {
        // Searches the whole window through its decor view, so the activity's content must already
        // be set before this constructor runs.
        this(joinGroupSendMessageStatusActivity, joinGroupSendMessageStatusActivity.getWindow().getDecorView());
    }

    public JoinGroupSendMessageStatusActivity_ViewBinding(final JoinGroupSendMessageStatusActivity joinGroupSendMessageStatusActivity, View view) {
        this.target = joinGroupSendMessageStatusActivity;
        joinGroupSendMessageStatusActivity.tvTip = Utils.findRequiredViewAsType(view, R.id.tv_tip, "field 'tvTip'", TextView.class);
        // btnClose is both stored in a field and wired to a method. That is why the error text
        // names both if the id is missing.
        View findRequiredView = Utils.findRequiredView(view, R.id.btn_close, "field 'btnClose' and method 'onViewClicked'");
        joinGroupSendMessageStatusActivity.btnClose = Utils.castView(findRequiredView, R.id.btn_close, "field 'btnClose'", Button.class);
        this.viewBtnClose = findRequiredView;
        // Debouncing drops a repeated tap that comes right after one that was handled, so finish
        // is not requested twice.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                joinGroupSendMessageStatusActivity.onViewClicked(view2);
            }
        });
    }

    @Override
    public void unbind() {
        JoinGroupSendMessageStatusActivity joinGroupSendMessageStatusActivity = this.target;
        // A null target means the binding was already cleared. Calling unbind again throws instead
        // of silently doing nothing.
        if (joinGroupSendMessageStatusActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        joinGroupSendMessageStatusActivity.tvTip = null;
        joinGroupSendMessageStatusActivity.btnClose = null;
        // Clearing the listener breaks the reference the button holds to the activity through the
        // anonymous listener.
        this.viewBtnClose.setOnClickListener(null);
        this.viewBtnClose = null;
    }
}
