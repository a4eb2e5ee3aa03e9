/*
 * Connects NewMeFragment's annotated view fields and its click handler to the views of the
 * inflated layout. The constructor looks up each id under source, casts the view to the field's
 * type, and, for clickable ids, installs a DebouncingOnClickListener that forwards to
 * target.onViewClicked. Every view that gets a listener is also kept in a private field so that
 * unbind can detach it. unbind may run only once: it nulls the target's fields, removes each
 * listener and clears the stored views.
 */
package com.lc.sky.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.MineMenuItemLayout;
import com.lc.sky.view.ShapeTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewMeFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind has run; unbind uses that to detect a second call.
     */
    private NewMeFragment target;

    /**
     * References to the eleven clickable views, kept only so unbind can remove their listeners.
     * The customer-service and web rows have no matching field on the target.
     */
    private View editIvView;
    private View qrCodeItemView;
    private View collectionItemView;
    private View expressionItemView;
    private View massDistributionItemView;
    private View setupItemView;
    private View videoGroupChatItemView;
    private View appDownView;
    private View aboutUsLayoutView;
    private View customerServiceItemView;
    private View webItemView;

    /**
     * source is the root view to search. The description string passed with each lookup names the
     * field or method, so a failed lookup or cast reports which binding broke.
     */
    public NewMeFragment_ViewBinding(final NewMeFragment target, View source) {
        this.target = target;

        View view;
        // An id bound to both a field and a click uses findRequiredView and then castView. The
        // same View object then serves as the field value and as the holder of the listener.
        view = Utils.findRequiredView(source, R.id.editIv, "field 'editIv' and method 'onViewClicked'");
        target.editIv = Utils.castView(view, R.id.editIv, "field 'editIv'", ImageView.class);
        editIvView = view;
        // DebouncingOnClickListener filters repeated clicks before doClick runs, and onViewClicked
        // then applies ClickUtil on top of that.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler use findRequiredViewAsType, which looks up and casts in
        // one step and keeps no extra reference here.
        target.headIv = Utils.findRequiredViewAsType(source, R.id.headIv, "field 'headIv'", ImageView.class);
        target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv, "field 'userNameTv'", TextView.class);
        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
        target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phoneTv, "field 'phoneTv'", TextView.class);
        target.dynamicTv = Utils.findRequiredViewAsType(source, R.id.dynamicTv, "field 'dynamicTv'", ShapeTextView.class);
        // The field names tvQrCodeItem and rl_... differ from the layout ids, and the description
        // strings give both, which ties each error to the right pair.
        view = Utils.findRequiredView(source, R.id.tv_qrCodeItem, "field 'tvQrCodeItem' and method 'onViewClicked'");
        target.tvQrCodeItem = Utils.castView(view, R.id.tv_qrCodeItem, "field 'tvQrCodeItem'", RelativeLayout.class);
        qrCodeItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_collectionItem, "field 'rlCollectionItem' and method 'onViewClicked'");
        target.rlCollectionItem = Utils.castView(view, R.id.rl_collectionItem, "field 'rlCollectionItem'", RelativeLayout.class);
        collectionItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_expressionItem, "field 'rlExpressionItem' and method 'onViewClicked'");
        target.rlExpressionItem = Utils.castView(view, R.id.rl_expressionItem, "field 'rlExpressionItem'", RelativeLayout.class);
        expressionItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_massdistributionItem, "field 'tvMassdistributionItem' and method 'onViewClicked'");
        target.tvMassdistributionItem = Utils.castView(view, R.id.tv_massdistributionItem, "field 'tvMassdistributionItem'", TextView.class);
        massDistributionItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_setupItem, "field 'rlSetupItem' and method 'onViewClicked'");
        target.rlSetupItem = Utils.castView(view, R.id.rl_setupItem, "field 'rlSetupItem'", RelativeLayout.class);
        setupItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The multi-party call row forwards to onViewClicked like the others. The login check and
        // the dialog live in the fragment, not here.
        view = Utils.findRequiredView(source, R.id.videoGroupChatItem, "field 'videoGroupChatItem' and method 'onViewClicked'");
        target.videoGroupChatItem = Utils.castView(view, R.id.videoGroupChatItem, "field 'videoGroupChatItem'", TextView.class);
        videoGroupChatItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.app_down, "field 'app_down' and method 'onViewClicked'");
        target.app_down = Utils.castView(view, R.id.app_down, "field 'app_down'", MineMenuItemLayout.class);
        appDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The new-version banner is bound as a field only. Its click listener is attached in the
        // fragment's initViews, so it is not stored here.
        target.ll_new_version = Utils.findRequiredViewAsType(source, R.id.ll_new_version, "field 'll_new_version'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_aboutUsLayout, "field 'rlAboutUsLayout' and method 'onViewClicked'");
        target.rlAboutUsLayout = Utils.castView(view, R.id.rl_aboutUsLayout, "field 'rlAboutUsLayout'", RelativeLayout.class);
        aboutUsLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.srf_me = Utils.findRequiredViewAsType(source, R.id.srf_me, "field 'srf_me'", SmartRefreshLayout.class);
        // The customer-service and web rows have a click binding but no field. Only the listener
        // and the stored view are set.
        view = Utils.findRequiredView(source, R.id.rl_customerServiceItem, "method 'onViewClicked'");
        customerServiceItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_webItem, "method 'onViewClicked'");
        webItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field nulled first, so a second unbind sees null
        // and throws IllegalStateException instead of clearing twice.
        NewMeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the target's view fields drops the fragment's references to the layout views.
        // After this, any use of these fields in the fragment reads null.
        target.editIv = null;
        target.headIv = null;
        target.userNameTv = null;
        target.tv_version = null;
        target.phoneTv = null;
        target.dynamicTv = null;
        target.tvQrCodeItem = null;
        target.rlCollectionItem = null;
        target.rlExpressionItem = null;
        target.tvMassdistributionItem = null;
        target.rlSetupItem = null;
        target.videoGroupChatItem = null;
        target.app_down = null;
        target.ll_new_version = null;
        target.rlAboutUsLayout = null;
        target.srf_me = null;

        // Each stored view loses its listener before its reference is dropped, so the view no
        // longer holds a listener that points back to the fragment.
        editIvView.setOnClickListener(null);
        editIvView = null;
        qrCodeItemView.setOnClickListener(null);
        qrCodeItemView = null;
        collectionItemView.setOnClickListener(null);
        collectionItemView = null;
        expressionItemView.setOnClickListener(null);
        expressionItemView = null;
        massDistributionItemView.setOnClickListener(null);
        massDistributionItemView = null;
        setupItemView.setOnClickListener(null);
        setupItemView = null;
        videoGroupChatItemView.setOnClickListener(null);
        videoGroupChatItemView = null;
        appDownView.setOnClickListener(null);
        appDownView = null;
        aboutUsLayoutView.setOnClickListener(null);
        aboutUsLayoutView = null;
        // The two rows without target fields are detached the same way, through the views stored
        // by the constructor.
        customerServiceItemView.setOnClickListener(null);
        customerServiceItemView = null;
        webItemView.setOnClickListener(null);
        webItemView = null;
    }
}
