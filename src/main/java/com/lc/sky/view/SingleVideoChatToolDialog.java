/*
 * Bottom sheet that offers voice call, video call and cancel, and passes each tap to a listener.
 * onCreate wires the three rows to onClick and stretches the window across the bottom of the
 * screen. The dialog does not dismiss itself, so closing is left to the listener.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lc.sky.R;

/**
 * Bottom dialog of a one-to-one chat: voice call, video call, cancel.
 */
public class SingleVideoChatToolDialog extends Dialog implements View.OnClickListener {
    private final SingleToolListener listener;

    public SingleVideoChatToolDialog(Context context, SingleToolListener listener, boolean cancelable) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        // The flag only covers taps outside the window. The back key still cancels the dialog by
        // default, and that doesn't call the listener.
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_chat_tool);
        findViewById(R.id.tv1).setOnClickListener(this);
        findViewById(R.id.tv2).setOnClickListener(this);
        findViewById(R.id.tv4).setOnClickListener(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv1) {
            listener.onAudioCall();
        } else if (v.getId() == R.id.tv2) {
            listener.onVideoCall();
        } else {
            listener.onCancel();
        }
    }

    public interface SingleToolListener {
        void onAudioCall();

        void onVideoCall();

        void onCancel();
    }
}
