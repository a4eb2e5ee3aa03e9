/*
 * Dialog that shows a title and a one-line input with a hint. It dismisses itself, then reports OK
 * or cancel to a listener.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.sky.R;

/**
 * Asks for one line of text under a title; OK hands it to the listener.
 */
public class VerifyDialog extends Dialog {
    private final String title;
    private final String hint;
    private final OnVerifyListener listener;

    public VerifyDialog(Context context, String title, String hint, OnVerifyListener listener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verify);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        EditText edit = findViewById(R.id.et_verify);
        edit.setHint(hint);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            // Only this button reaches onCancel; closing the dialog with the back key does not.
            listener.onCancel();
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dismiss();
            // The input is trimmed, so blank input arrives as an empty string, not null.
            listener.onVerify(edit.getText().toString().trim());
        });
    }

    public interface OnVerifyListener {
        void onVerify(String text);

        void onCancel();
    }
}
