/*
 * Wires a GroupManager screen's layout to its fields and click handling through ButterKnife, and
 * later undoes that wiring. The constructor looks up twelve views by resource id and writes them
 * straight into the target's fields. It then gives six row views a debouncing click listener, and
 * every one of them forwards to the target's single onViewClicked method. The binder keeps those
 * six rows itself so that unbind can detach their listeners. unbind may be called only once after
 * binding, and it nulls both the target's fields and the binder's own references.
 */
package com.lc.sky.ui.message.multi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.SwitchButton;

public class GroupManager_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, where it is set to null to mark the bindings as
     * cleared.
     */
    private GroupManager target;
    /**
     * The six clickable rows get no fields on the target; they are held here only so unbind can
     * remove their listeners.
     */
    private View viewTransferGroup;
    private View viewSetManager;
    private View viewSetInvisible;
    private View viewCopy;
    private View viewSetGuardian;
    private View viewSetRemarks;

    /**
     * Searches the activity window's decor view, so the layout must already be set on the activity
     * or the required lookups below fail.
     */
    public GroupManager_ViewBinding(GroupManager groupManager) {
        this(groupManager, groupManager.getWindow().getDecorView());
    }

    public GroupManager_ViewBinding(final GroupManager groupManager, View view) {
        this.target = groupManager;
        // Each lookup throws if the id is missing from the view tree or the view is not of the
        // requested class; the quoted string names the field in that error.
        groupManager.rlLook = Utils.findRequiredViewAsType(view, R.id.rl_look, "field 'rlLook'", RelativeLayout.class);
        groupManager.tvLookSummer = Utils.findRequiredViewAsType(view, R.id.tv_look_summer, "field 'tvLookSummer'", TextView.class);
        groupManager.sbLook = Utils.findRequiredViewAsType(view, R.id.sb_look, "field 'sbLook'", SwitchButton.class);
        groupManager.sbRead = Utils.findRequiredViewAsType(view, R.id.sb_read, "field 'sbRead'", SwitchButton.class);
        groupManager.sbVerify = Utils.findRequiredViewAsType(view, R.id.sb_verify, "field 'sbVerify'", SwitchButton.class);
        groupManager.sbAllowInvite = Utils.findRequiredViewAsType(view, R.id.sb_allow_invite, "field 'sbAllowInvite'", SwitchButton.class);
        groupManager.sbShowMember = Utils.findRequiredViewAsType(view, R.id.sb_show_member, "field 'sbShowMember'", SwitchButton.class);
        groupManager.sbAllowChat = Utils.findRequiredViewAsType(view, R.id.sb_allow_chat, "field 'sbAllowChat'", SwitchButton.class);
        groupManager.sbAllowUpload = Utils.findRequiredViewAsType(view, R.id.sb_allow_upload, "field 'sbAllowUpload'", SwitchButton.class);
        groupManager.sbAllowConference = Utils.findRequiredViewAsType(view, R.id.sb_allow_conference, "field 'sbAllowConference'", SwitchButton.class);
        groupManager.sbAllowSendCourse = Utils.findRequiredViewAsType(view, R.id.sb_allow_send_course, "field 'sbAllowSendCourse'", SwitchButton.class);
        groupManager.sbNotify = Utils.findRequiredViewAsType(view, R.id.sb_notify, "field 'sbNotify'", SwitchButton.class);
        // Here the description names the handler method instead of a field, so a missing row is
        // reported against onViewClicked.
        View view2 = Utils.findRequiredView(view, R.id.rl_transfer_group, "method 'onViewClicked'");
        this.viewTransferGroup = view2;
        // ButterKnife's debouncing listener ignores a second click that arrives before the main
        // thread re-enables clicks, and that lock is shared by every debounced view.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All six rows call the same method, so the target has to tell them apart by the
                // clicked view's id.
                groupManager.onViewClicked(view);
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.rl_set_manager, "method 'onViewClicked'");
        this.viewSetManager = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupManager.onViewClicked(view);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.rl_set_invisible, "method 'onViewClicked'");
        this.viewSetInvisible = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupManager.onViewClicked(view);
            }
        });
        View view5 = Utils.findRequiredView(view, R.id.rl_copy, "method 'onViewClicked'");
        this.viewCopy = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupManager.onViewClicked(view);
            }
        });
        View view6 = Utils.findRequiredView(view, R.id.rl_set_guardian, "method 'onViewClicked'");
        this.viewSetGuardian = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupManager.onViewClicked(view);
            }
        });
        View view7 = Utils.findRequiredView(view, R.id.rl_set_remarks, "method 'onViewClicked'");
        this.viewSetRemarks = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                groupManager.onViewClicked(view);
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // Reading the field into a local lets the null check and the clearing below work on one
        // value.
        GroupManager groupManager = this.target;
        if (groupManager != null) {
            // Clearing target first makes any later call take the exception path at the end.
            this.target = null;
            // Nulling the target's view fields lets the views be collected even if the
            // GroupManager object outlives its layout.
            groupManager.rlLook = null;
            groupManager.tvLookSummer = null;
            groupManager.sbLook = null;
            groupManager.sbRead = null;
            groupManager.sbVerify = null;
            groupManager.sbAllowInvite = null;
            groupManager.sbShowMember = null;
            groupManager.sbAllowChat = null;
            groupManager.sbAllowUpload = null;
            groupManager.sbAllowConference = null;
            groupManager.sbAllowSendCourse = null;
            groupManager.sbNotify = null;
            // Each listener captures groupManager, so removing it stops the view from keeping the
            // target reachable.
            this.viewTransferGroup.setOnClickListener(null);
            this.viewTransferGroup = null;
            this.viewSetManager.setOnClickListener(null);
            this.viewSetManager = null;
            this.viewSetInvisible.setOnClickListener(null);
            this.viewSetInvisible = null;
            this.viewCopy.setOnClickListener(null);
            this.viewCopy = null;
            this.viewSetGuardian.setOnClickListener(null);
            this.viewSetGuardian = null;
            this.viewSetRemarks.setOnClickListener(null);
            this.viewSetRemarks = null;
            return;
        }
        // Reached when unbind is called again after the bindings were already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
