/*
 * Binds every annotated view field of BasicInfoActivity to its layout view and routes eight
 * clickable views to the activity's single onViewClicked handler. The constructor does all lookups
 * at once against one root view, then stores each clickable view in a private field of its own.
 * unbind later uses those fields to detach the listeners. Creation must come before unbind, and
 * unbind may run only once per binding, because it clears the target reference and checks it on
 * entry. Between those two calls the activity's view fields are non-null.
 */
package com.lc.sky.ui.other;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.FoldTextView;
import com.lc.sky.view.TitleBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valbevan.LabelsView;

/**
 * Holds the bound activity plus one reference per clicked view, so unbind can remove exactly the
 * listeners this constructor installed.
 */
public class BasicInfoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. A null value is how unbind detects a second call.
     */
    private BasicInfoActivity target;
    /**
     * Kept only to reach the view again in unbind. The activity's own mAvatarImg field is cleared
     * separately there.
     */
    private View avatarView;
    private View remarkNameView;
    private View labelView;
    private View momentsPermissionsView;
    private View socialCircleView;
    private View phoneNumberView;
    private View locationView;
    private View qrCodeView;

    /**
     * Convenience entry for an activity: uses the window's decor view as the root, so every id
     * below is searched across the whole window content.
     */
    public BasicInfoActivity_ViewBinding(BasicInfoActivity basicInfoActivity) {
        this(basicInfoActivity, basicInfoActivity.getWindow().getDecorView());
    }

    /**
     * Runs every lookup eagerly. A missing id or a view of the wrong class makes ButterKnife's
     * Utils throw at once, and the quoted description names the field in that error, so layout
     * mismatches surface here rather than at first use.
     */
    public BasicInfoActivity_ViewBinding(BasicInfoActivity basicInfoActivity, View rootView) {
        this.target = basicInfoActivity;
        // findRequiredViewAsType is a lookup plus a cast to the given class in a single call.
        basicInfoActivity.mTitleBarLayout = Utils.findRequiredViewAsType(rootView, R.id.tb_title_bar_layout, "field 'mTitleBarLayout'", TitleBarLayout.class);

        // For views that are both a field and a click target, the raw view is found first, because
        // the untyped View is what receives the listener and is stored for unbind.
        View findViewById = Utils.findRequiredView(rootView, R.id.avatar_img, "field 'mAvatarImg' and method 'onViewClicked'");
        // castView checks the found view against RoundedImageView. A layout that uses a plain
        // ImageView under this id would fail here.
        basicInfoActivity.mAvatarImg = Utils.castView(findViewById, R.id.avatar_img, "field 'mAvatarImg'", RoundedImageView.class);
        this.avatarView = findViewById;
        // ButterKnife's debouncing listener drops rapid repeat taps, so onViewClicked does not run
        // twice for a double tap. The view itself is passed on, so the activity tells targets
        // apart by view id.
        findViewById.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                basicInfoActivity.onViewClicked(view);
            }
        });
        // Bound as a plain View with no cast, so any widget type under public_view is accepted.
        basicInfoActivity.view = Utils.findRequiredView(rootView, R.id.public_view, "field 'view'");
        basicInfoActivity.tvRemarks = Utils.findRequiredViewAsType(rootView, R.id.tv_remarks, "field 'tvRemarks'", TextView.class);
        basicInfoActivity.ivRemarks = Utils.findRequiredViewAsType(rootView, R.id.iv_remarks, "field 'ivRemarks'", ImageView.class);
        basicInfoActivity.tvNameBasic = Utils.findRequiredViewAsType(rootView, R.id.tv_name_basic, "field 'tvNameBasic'", TextView.class);
        basicInfoActivity.llNickName = Utils.findRequiredViewAsType(rootView, R.id.ll_nickname, "field 'llNickName'", LinearLayout.class);
        basicInfoActivity.llCommunicationNumber = Utils.findRequiredViewAsType(rootView, R.id.ll_communication_number, "field 'llCommunicationNumber'", LinearLayout.class);
        basicInfoActivity.tvCommunicationNumber = Utils.findRequiredViewAsType(rootView, R.id.tv_communication_number, "field 'tvCommunicationNumber'", TextView.class);
        basicInfoActivity.llPlace = Utils.findRequiredViewAsType(rootView, R.id.ll_place, "field 'llPlace'", LinearLayout.class);
        basicInfoActivity.tvPlace = Utils.findRequiredViewAsType(rootView, R.id.tv_place, "field 'tvPlace'", TextView.class);

        // Same pattern as the avatar: lookup, typed cast into the activity field, stored reference
        // for unbind, then the shared click handler.
        findViewById = Utils.findRequiredView(rootView, R.id.rl_remark_name, "field 'rlRemarkName' and method 'onViewClicked'");
        basicInfoActivity.rlRemarkName = Utils.castView(findViewById, R.id.rl_remark_name, "field 'rlRemarkName'", RelativeLayout.class);
        this.remarkNameView = findViewById;
        findViewById.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                basicInfoActivity.onViewClicked(view);
            }
        });
        basicInfoActivity.tvRemarkDescription = Utils.findRequiredViewAsType(rootView, R.id.tv_remark_description, "field 'tvRemarkDescription'", TextView.class);
        basicInfoActivity.viewBgLabel = Utils.findRequiredView(rootView, R.id.view_bg_label, "field 'viewBgLabel'");

        // Although the field name suggests a relative layout, the cast here requires a
        // LinearLayout, and the layout must match that.
        findViewById = Utils.findRequiredView(rootView, R.id.rl_label, "field 'rlLabel' and method 'onViewClicked'");
        basicInfoActivity.rlLabel = Utils.castView(findViewById, R.id.rl_label, "field 'rlLabel'", LinearLayout.class);
        this.labelView = findViewById;
        findViewById.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                basicInfoActivity.onViewClicked(view);
            }
        });
        basicInfoActivity.lvLabelView = Utils.findRequiredViewAsType(rootView, R.id.lv_label_view, "field 'lvLabelView'", LabelsView.class);
        basicInfoActivity.viewSetMomentsPermissionsLine = Utils.findRequiredView(rootView, R.id.view_set_moments_permissions_line, "field 'viewSetMomentsPermissionsLine'");

        findViewById = Utils.findRequiredView(rootView, R.id.rl_set_moments_permissions, "field 'rlSetMomentsPermissions' and method 'onViewClicked'");
        basicInfoActivity.rlSetMomentsPermissions = Utils.castView(findViewById, R.id.rl_set_moments_permissions, "field 'rlSetMomentsPermissions'", RelativeLayout.class);
        this.momentsPermissionsView = findViewById;
        findViewById.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                basicInfoActivity.onViewClicked(view);
            }
        });
        basicInfoActivity.viewCircleLine = Utils.findRequiredView(rootView, R.id.view_circle_line, "field 'viewCircleLine'");

        findViewById = Utils.findRequiredView(rootView, R.id.rl_social_circle, "field 'rlSocialCircle' and method 'onViewClicked'");
        basicInfoActivity.rlSocialCircle = Utils.castView(findViewById, R.id.rl_social_circle, "field 'rlSocialCircle'", RelativeLayout.class);
        this.socialCircleView = findViewById;
        findViewById.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                basicInfoActivity.onViewClicked(view);
            }
        });
        basicInfoActivity.tvBirthday = Utils.findRequiredViewAsType(rootView, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        basicInfoActivity.viewBgBirthday = Utils.findRequiredView(rootView, R.id.view_bg_birthday, "field 'viewBgBirthday'");
        basicInfoActivity.viewPhoneLine = Utils.findRequiredView(rootView, R.id.view_phone_line, "field 'viewPhoneLine'");
        // rlPhoneNumber is bound without a listener. In the phone row only the number text itself,
        // bound below, reacts to taps.
        basicInfoActivity.rlPhoneNumber = Utils.findRequiredViewAsType(rootView, R.id.rl_phone_number, "field 'rlPhoneNumber'", RelativeLayout.class);
        basicInfoActivity.phoneText = Utils.findRequiredViewAsType(rootView, R.id.phone_text, "field 'phoneText'", TextView.class);

        // The clickable phone view is the TextView, not its container row.
        findViewById = Utils.findRequiredView(rootView, R.id.tv_phone_number, "field 'tvPhoneNumber' and method 'onViewClicked'");
        basicInfoActivity.tvPhoneNumber = Utils.castView(findViewById, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
        this.phoneNumberView = findViewById;
        findViewById.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                basicInfoActivity.onViewClicked(view);
            }
        });
        basicInfoActivity.viewBgFriendOnline = Utils.findRequiredView(rootView, R.id.view_bg_friend_online, "field 'viewBgFriendOnline'");

        // The online, signature and publish views below are bound for display only and get no
        // click listener.
        basicInfoActivity.rlOnline = Utils.findRequiredViewAsType(rootView, R.id.rl_online, "field 'rlOnline'", RelativeLayout.class);
        basicInfoActivity.tvOnlineTime = Utils.findRequiredViewAsType(rootView, R.id.tv_online_time, "field 'tvOnlineTime'", TextView.class);
        basicInfoActivity.viewSignatureLine = Utils.findRequiredView(rootView, R.id.view_signature_line, "field 'viewSignatureLine'");
        basicInfoActivity.rlSignature = Utils.findRequiredViewAsType(rootView, R.id.rl_signature, "field 'rlSignature'", RelativeLayout.class);
        basicInfoActivity.tvSignature = Utils.findRequiredViewAsType(rootView, R.id.tv_signature, "field 'tvSignature'", TextView.class);
        basicInfoActivity.viewLocationLine = Utils.findRequiredView(rootView, R.id.view_location_line, "field 'viewLocationLine'");

        findViewById = Utils.findRequiredView(rootView, R.id.rl_location, "field 'rlLocation' and method 'onViewClicked'");
        basicInfoActivity.rlLocation = Utils.castView(findViewById, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
        this.locationView = findViewById;
        findViewById.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                basicInfoActivity.onViewClicked(view);
            }
        });
        basicInfoActivity.btnNextStep = Utils.findRequiredViewAsType(rootView, R.id.next_step_btn, "field 'btnNextStep'", Button.class);
        basicInfoActivity.tvGoPublish = Utils.findRequiredViewAsType(rootView, R.id.go_publish_tv, "field 'tvGoPublish'", TextView.class);
        basicInfoActivity.tvDeletePublish = Utils.findRequiredViewAsType(rootView, R.id.delete_publish_tv, "field 'tvDeletePublish'", TextView.class);
        // FoldTextView is this project's own view class, so the layout must declare that exact
        // type under tv_public_de.
        basicInfoActivity.tvPublicDe = Utils.findRequiredViewAsType(rootView, R.id.tv_public_de, "field 'tvPublicDe'", FoldTextView.class);

        // The QR code row is only a click target. The activity has no field for it, so the only
        // reference is qrCodeView here.
        findViewById = Utils.findRequiredView(rootView, R.id.rl_qr_code, "method 'onViewClicked'");
        this.qrCodeView = findViewById;
        findViewById.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                basicInfoActivity.onViewClicked(view);
            }
        });


    }

    /**
     * Fails fast on a second call instead of silently doing nothing, so lifecycle code that
     * unbinds twice shows up as a crash.
     */
    @Override
    public void unbind() {
        BasicInfoActivity basicInfoActivity = this.target;
        if (basicInfoActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared before the fields, so even if a later step throws, a retry
            // reports "already cleared" rather than unbinding again.
            this.target = null;
            // Nulling the activity fields drops its references to the view tree, so the activity
            // no longer holds views after the binding ends.
            basicInfoActivity.mTitleBarLayout = null;
            basicInfoActivity.mAvatarImg = null;
            basicInfoActivity.view = null;
            basicInfoActivity.tvRemarks = null;
            basicInfoActivity.ivRemarks = null;
            basicInfoActivity.tvNameBasic = null;
            basicInfoActivity.llNickName = null;
            basicInfoActivity.llCommunicationNumber = null;
            basicInfoActivity.tvCommunicationNumber = null;
            basicInfoActivity.llPlace = null;
            basicInfoActivity.tvPlace = null;
            basicInfoActivity.rlRemarkName = null;
            basicInfoActivity.tvRemarkDescription = null;
            basicInfoActivity.viewBgLabel = null;
            basicInfoActivity.rlLabel = null;
            basicInfoActivity.lvLabelView = null;
            basicInfoActivity.viewSetMomentsPermissionsLine = null;
            basicInfoActivity.rlSetMomentsPermissions = null;
            basicInfoActivity.viewCircleLine = null;
            basicInfoActivity.rlSocialCircle = null;
            basicInfoActivity.tvBirthday = null;
            basicInfoActivity.viewBgBirthday = null;
            basicInfoActivity.viewPhoneLine = null;
            basicInfoActivity.rlPhoneNumber = null;
            basicInfoActivity.phoneText = null;
            basicInfoActivity.tvPhoneNumber = null;
            basicInfoActivity.viewBgFriendOnline = null;
            basicInfoActivity.rlOnline = null;
            basicInfoActivity.tvOnlineTime = null;
            basicInfoActivity.viewSignatureLine = null;
            basicInfoActivity.rlSignature = null;
            basicInfoActivity.tvSignature = null;
            basicInfoActivity.viewLocationLine = null;
            basicInfoActivity.rlLocation = null;
            basicInfoActivity.btnNextStep = null;
            basicInfoActivity.tvGoPublish = null;
            basicInfoActivity.tvDeletePublish = null;
            basicInfoActivity.tvPublicDe = null;
            // Each stored view has its listener removed before the reference is dropped. The
            // anonymous listener captures the activity, so without this step the views would still
            // reach it.
            this.avatarView.setOnClickListener(null);
            this.avatarView = null;
            this.remarkNameView.setOnClickListener(null);
            this.remarkNameView = null;
            this.labelView.setOnClickListener(null);
            this.labelView = null;
            this.momentsPermissionsView.setOnClickListener(null);
            this.momentsPermissionsView = null;
            this.socialCircleView.setOnClickListener(null);
            this.socialCircleView = null;
            this.phoneNumberView.setOnClickListener(null);
            this.phoneNumberView = null;
            this.locationView.setOnClickListener(null);
            this.locationView = null;
            // The QR row is cleared last, like the others. It has no activity field, so this is
            // its only cleanup.
            this.qrCodeView.setOnClickListener(null);
            this.qrCodeView = null;
        }
    }
}
