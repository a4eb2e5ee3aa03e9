/*
 * Shows a modal dialog with an optional title, a message and two buttons, and hands each button
 * press to a caller-set ClearCacheListener. Title and message are fixed at construction and bound
 * to the layout in onCreate. The listener may be set at any time before a button is pressed,
 * because the click handlers read the field when clicked.
 */
package com.lc.sky.ui.dialog.me;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.R;

/**
 * A question with cancel and confirm; the listener decides what each does.
 */
public class ClearCacheDialog extends Dialog {
    private final String title;
    private final String content;
    private ClearCacheListener listener;

    public interface ClearCacheListener {
        void onCancelClick();

        void onConfirmClick();
    }

    public ClearCacheDialog(Context context, String title, String content) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.content = content;
    }

    public void setListener(ClearCacheListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_cache);
        TextView titleView = findViewById(R.id.tv_title);
        // An empty or null title hides the title view entirely, so the message moves up instead of
        // leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // Without a listener, cancel still closes the dialog; with one, closing is left to the
        // listener.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick();
            } else {
                dismiss();
            }
        });
        // Confirm never dismisses on its own: the listener must close the dialog, and without a
        // listener the button does nothing.
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmClick();
            }
        });
    }
}
