/*
 * Bottom sheet with three actions. isSendCollection only switches the first button's label between
 * send and send_to_friend; both labels call onSendFriend. Send and delete dismiss the dialog
 * before calling the listener, and cancel only dismisses.
 */
package com.lc.sky.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.sky.R;

/**
 * The collected item's actions, from the bottom of the screen: send it (to a friend, or into the
 * chat that asked for it), delete it, cancel.
 */
public class DialogFromBottom extends Dialog {
    private final boolean isSendCollection;
    private final DialogFromBottomListener listener;

    /**
     * listener must not be null, because both action buttons call it without a check.
     */
    public DialogFromBottom(Activity activity, boolean isSendCollection, DialogFromBottomListener listener) {
        super(activity);
        this.isSendCollection = isSendCollection;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_from_bottom);
        // Gravity and a full-width layout are set after setContentView, so the window sits along
        // the bottom edge across the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView send = findViewById(R.id.tv_send_friend);
        send.setText(isSendCollection ? R.string.send : R.string.send_to_friend);
        send.setOnClickListener(v -> {
            dismiss();
            listener.onSendFriend();
        });
        findViewById(R.id.tv_delete).setOnClickListener(v -> {
            dismiss();
            listener.onDelete();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public interface DialogFromBottomListener {
        void onSendFriend();

        void onDelete();
    }
}
