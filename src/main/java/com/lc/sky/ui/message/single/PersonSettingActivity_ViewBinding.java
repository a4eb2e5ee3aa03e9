/*
 * Binds the widgets of a per-contact chat settings screen to fields of PersonSettingActivity and
 * routes every clickable row to its single onViewClicked handler, which tells the rows apart by
 * the clicked view. The two-argument constructor does all lookups against a source view, and the
 * one-argument form uses the window's decor view as that source. The ten private View fields
 * remember each view that got a listener, so unbind can detach them. unbind clears all of this and
 * may run only once per binding.
 */
package com.lc.sky.ui.message.single;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.SwitchButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valbevan.LabelsView;

/**
 * Holds the activity and the clickable views between binding and unbind, so calls must go
 * constructor first, then unbind exactly once.
 */
public class PersonSettingActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which is how a second unbind call is detected.
     */
    private PersonSettingActivity target;
    /**
     * Kept only so unbind can remove this view's click listener, and the same holds for the nine
     * fields below.
     */
    private View avatarImgView;
    private View addContactsView;
    private View remarkView;
    private View labelView;
    private View transferView;
    private View chatHistorySearchView;
    private View msgSaveDaysView;
    private View setBackgroundView;
    private View emptyChatHistoryView;
    private View emptySyncChatHistoryView;

    public PersonSettingActivity_ViewBinding(PersonSettingActivity target) {
        // Resolves every id inside the whole window, so setContentView must already have run or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any id missing from source makes the lookup throw, and its message names the field or method
     * from the description string, so a layout change that drops an id fails here rather than
     * later with a null field.
     */
    public PersonSettingActivity_ViewBinding(final PersonSettingActivity target, View source) {
        this.target = target;

        View view;
        // Found once as a plain View and then cast, so the same instance serves both as the typed
        // field and as the listener holder.
        view = Utils.findRequiredView(source, R.id.riv_avatar_img, "field 'rivAvatarImg' and method 'onViewClicked'");
        target.rivAvatarImg = Utils.castView(view, R.id.riv_avatar_img, "field 'rivAvatarImg'", RoundedImageView.class);
        avatarImgView = view;
        // The debouncing listener drops a click that arrives before its reset runs, so a quick
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.civ_add_contacts, "field 'civAddContacts' and method 'onViewClicked'");
        target.civAddContacts = Utils.castView(view, R.id.civ_add_contacts, "field 'civAddContacts'", ImageView.class);
        addContactsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_remark, "field 'llRemark' and method 'onViewClicked'");
        target.llRemark = Utils.castView(view, R.id.ll_remark, "field 'llRemark'", LinearLayout.class);
        remarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvRemarkName = Utils.findRequiredViewAsType(source, R.id.tv_remark_name, "field 'tvRemarkName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_label, "field 'llLabel' and method 'onViewClicked'");
        target.llLabel = Utils.castView(view, R.id.ll_label, "field 'llLabel'", LinearLayout.class);
        labelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.lvLabelView = Utils.findRequiredViewAsType(source, R.id.lv_label_view, "field 'lvLabelView'", LabelsView.class);
        // Left as a plain View because only visibility or layout is needed, not a widget type.
        target.viewDividerLine = Utils.findRequiredView(source, R.id.view_divider_line, "field 'viewDividerLine'");
        view = Utils.findRequiredView(source, R.id.rl_transfer, "field 'rlTransfer' and method 'onViewClicked'");
        target.rlTransfer = Utils.castView(view, R.id.rl_transfer, "field 'rlTransfer'", RelativeLayout.class);
        transferView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The three switches get fields but no click binding, so their toggles must be handled by
        // the activity itself.
        target.sbReadFire = Utils.findRequiredViewAsType(source, R.id.sb_read_fire, "field 'sbReadFire'", SwitchButton.class);
        target.mTopSb = Utils.findRequiredViewAsType(source, R.id.sb_top_chat, "field 'mTopSb'", SwitchButton.class);
        target.mIsDisturbSb = Utils.findRequiredViewAsType(source, R.id.sb_no_disturb, "field 'mIsDisturbSb'", SwitchButton.class);
        target.tvMsgSaveDays = Utils.findRequiredViewAsType(source, R.id.tv_msg_save_days, "field 'tvMsgSaveDays'", TextView.class);
        // This row and the four after it get a listener but no activity field, because the
        // activity only reacts to their clicks.
        view = Utils.findRequiredView(source, R.id.chat_history_search, "method 'onViewClicked'");
        chatHistorySearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_msg_save_days, "method 'onViewClicked'");
        msgSaveDaysView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_set_background, "method 'onViewClicked'");
        setBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_empty_chat_history, "method 'onViewClicked'");
        emptyChatHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_empty_sync_chat_history, "method 'onViewClicked'");
        emptySyncChatHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the fields can still be cleared after this.target is nulled.
        PersonSettingActivity target = this.target;
        if (target == null) {
            // Reaching here means unbind already ran, and failing loudly avoids nulling fields a
            // second time.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the binding stops holding the activity even if a later step
        // throws.
        this.target = null;

        // Nulling the activity's widget fields keeps it from holding the old view tree after its
        // views are destroyed.
        target.rivAvatarImg = null;
        target.civAddContacts = null;
        target.tvName = null;
        target.llRemark = null;
        target.tvRemarkName = null;
        target.llLabel = null;
        target.lvLabelView = null;
        target.viewDividerLine = null;
        target.rlTransfer = null;
        target.sbReadFire = null;
        target.mTopSb = null;
        target.mIsDisturbSb = null;
        target.tvMsgSaveDays = null;

        // Removing the listener breaks the link from the view back to the activity through the
        // anonymous listener, and then the view reference is dropped too.
        avatarImgView.setOnClickListener(null);
        avatarImgView = null;
        addContactsView.setOnClickListener(null);
        addContactsView = null;
        remarkView.setOnClickListener(null);
        remarkView = null;
        labelView.setOnClickListener(null);
        labelView = null;
        transferView.setOnClickListener(null);
        transferView = null;
        chatHistorySearchView.setOnClickListener(null);
        chatHistorySearchView = null;
        msgSaveDaysView.setOnClickListener(null);
        msgSaveDaysView = null;
        setBackgroundView.setOnClickListener(null);
        setBackgroundView = null;
        emptyChatHistoryView.setOnClickListener(null);
        emptyChatHistoryView = null;
        emptySyncChatHistoryView.setOnClickListener(null);
        emptySyncChatHistoryView = null;
    }
}
