/*
 * Connects the activity's six annotated view fields to views found by id, and sends send-button
 * clicks through a debouncing listener to onViewClicked. unbind reverses this by clearing the
 * fields and the listener. It throws IllegalStateException if called again, because the first call
 * sets target to null.
 */
package com.lc.sky.ui.message.multi;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AddFriendVerificationActivity_ViewBinding implements Unbinder {
    private AddFriendVerificationActivity target;

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View btnSendView;

    public AddFriendVerificationActivity_ViewBinding(AddFriendVerificationActivity target) {
        // Searches from the window's decor view, so the layout must already be set. Any missing
        // required view makes the lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    public AddFriendVerificationActivity_ViewBinding(final AddFriendVerificationActivity target, View source) {
        this.target = target;

        View view;
        target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatarImg'", RoundedImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
        target.tvCommunication = Utils.findRequiredViewAsType(source, R.id.tv_communication, "field 'tvCommunication'", TextView.class);
        target.edVerificationMessages = Utils.findRequiredViewAsType(source, R.id.et_verification_messages, "field 'edVerificationMessages'", EditText.class);
        target.tvCharacters = Utils.findRequiredViewAsType(source, R.id.tv_characters, "field 'tvCharacters'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
        target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
        btnSendView = view;
        // The debouncing listener drops extra clicks until the pending one has been handled, which
        // guards against a double send.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddFriendVerificationActivity target = this.target;
        // A second unbind fails here, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarImg = null;
        target.tvNickName = null;
        target.tvCommunication = null;
        target.edVerificationMessages = null;
        target.tvCharacters = null;
        target.btnSend = null;

        btnSendView.setOnClickListener(null);
        btnSendView = null;
    }
}
