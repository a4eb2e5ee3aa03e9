/*
 * A dialog with one message and an OK button that forwards to the listener's onOk. The message is
 * the given content, or the string change_pwd_success when the content is null or empty. The click
 * does not dismiss the dialog itself, so closing it is left to onOk.
 */
package com.lc.sky.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lc.sky.R;

/**
 * Tells that the password changed; its one button goes on through the listener's onOk.
 */
public class ChangePwdDialog extends Dialog {
    private final String content;
    private ChangePwdListener listener;

    public interface ChangePwdListener {
        void onCancel();

        void onOk();
    }

    public ChangePwdDialog(Context context, String title, String content) {
        super(context, R.style.MyDialog);
        this.content = content;
        // Back presses and taps outside cannot close it, so the OK button is the only way on.
        setCancelable(false);
    }

    public void setListener(ChangePwdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pwd_setting);
        TextView textView = findViewById(R.id.tv_content);
        textView.setText(TextUtils.isEmpty(content) ? getContext().getString(R.string.change_pwd_success) : content);
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // With no listener set, the button does nothing.
            if (listener != null) {
                listener.onOk();
            }
        });
    }
}
