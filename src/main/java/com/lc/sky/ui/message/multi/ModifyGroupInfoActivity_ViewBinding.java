/*
 * Binds ModifyGroupInfoActivity's views to its fields through ButterKnife and routes taps on the
 * save button to the activity's onViewClicked. The constructor looks up each view by id, and a
 * required view missing from the layout fails at once. unbind reverses the work by clearing the
 * fields and the click listener. It may run only once per binding, after the constructor has run.
 */
package com.lc.sky.ui.message.multi;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.view.ClearEditText;
import com.lc.sky.view.TitleBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;

public class ModifyGroupInfoActivity_ViewBinding implements Unbinder {
    private ModifyGroupInfoActivity target;
    private View viewSave;

    public ModifyGroupInfoActivity_ViewBinding(ModifyGroupInfoActivity target) {
        // With no root view given, the binding searches the whole window through its decor view,
        // so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ModifyGroupInfoActivity_ViewBinding(ModifyGroupInfoActivity target, View source) {
        this.target = target;

        target.tbTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.tb_title_bar_layout, "field 'tbTitleBarLayout'", TitleBarLayout.class);
        target.cetModifyGroupName = Utils.findRequiredViewAsType(source, R.id.cet_modify_name, "field 'cetModifyGroupName'", ClearEditText.class);
        // The save button is looked up as a plain View first so that the same reference can take
        // the cast field and also the click listener.
        View view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        // The view is kept so that unbind can detach its listener after the activity's field has
        // been nulled.
        viewSave = view;
        // The debouncing listener ignores a second tap that arrives before the first has been
        // handled, so a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llModifyName = Utils.findRequiredViewAsType(source, R.id.ll_modify_name, "field 'llModifyName'", LinearLayout.class);
        target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatarImg'", RoundedImageView.class);
        target.rlModifyDescribe = Utils.findRequiredViewAsType(source, R.id.rl_modify_describe, "field 'rlModifyDescribe'", RelativeLayout.class);
        target.edModifyDescribe = Utils.findRequiredViewAsType(source, R.id.et_modify_describe, "field 'edModifyDescribe'", EditText.class);
        target.tvCharacters = Utils.findRequiredViewAsType(source, R.id.tv_characters, "field 'tvCharacters'", TextView.class);
    }

    @Override
    public void unbind() {
        ModifyGroupInfoActivity target = this.target;
        // The target is nulled first, so a second unbind throws here instead of touching fields
        // that have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tbTitleBarLayout = null;
        target.cetModifyGroupName = null;
        target.btnSave = null;
        target.llModifyName = null;
        target.avatarImg = null;
        target.rlModifyDescribe = null;
        target.edModifyDescribe = null;
        target.tvCharacters = null;

        // Removing the listener stops the button from holding on to the anonymous listener, and
        // through it the activity.
        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}
