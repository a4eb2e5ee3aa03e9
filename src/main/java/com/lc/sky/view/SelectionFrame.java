/*
 * Confirmation dialog whose title, text and callback are stored by setData and applied when
 * onCreate builds the views. Either button dismisses the dialog before it calls the callback.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.R;

/**
 * Asks to confirm: an optional title, a text, cancel and confirm. Either button closes it.
 */
public class SelectionFrame extends Dialog {
    private String title;
    private String text;
    private SelectionCallback callback;

    public interface SelectionCallback {
        void onCancel();

        void onConfirm();
    }

    public SelectionFrame(Context context) {
        super(context, R.style.MyDialog);
    }

    /**
     * Call this before the first show. onCreate runs once and reads these fields then, so later
     * calls don't change the shown texts. The callback may be null.
     */
    public void setData(String title, String text, SelectionCallback callback) {
        this.title = title;
        this.text = text;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_cache);
        TextView titleView = findViewById(R.id.tv_title);
        // A null or empty title hides the title row instead of showing a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(text);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
    }
}
