/*
 * Builds its layout in code, top to bottom: title, message, a spinner that starts hidden, and a
 * row with cancel on the left and confirm on the right. Both buttons report to the ActionListener
 * given through setOnTipsDialogListener. Until one is set, clicks do nothing. The button labels
 * begin as the platform's OK and Cancel. startLoading and stopLoading only toggle the spinner's
 * visibility; the buttons stay clickable while it shows.
 */
package com.valbevan;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message, a confirm and a cancel button, and a spinner shown while something runs.
 */
public class CustomTipsView extends LinearLayout {
    private final TextView titleView;
    private final TextView tipsView;
    private final Button confirmButton;
    private final Button cancelButton;
    private final LoadingView loadingView;
    private ActionListener listener;

    public CustomTipsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        tipsView = new TextView(context);
        loadingView = new LoadingView(context);
        loadingView.setVisibility(GONE);
        confirmButton = new Button(context);
        cancelButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        cancelButton.setText(android.R.string.cancel);
        confirmButton.setOnClickListener(v -> {
            // A click that arrives before setOnTipsDialogListener has been called is dropped.
            if (listener != null) {
                listener.onConfirm();
            }
        });
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        addView(titleView);
        addView(tipsView);
        addView(loadingView);
        addView(buttons);
    }

    public void setOnTipsDialogListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTipsTitle(String tipsTitle) {
        tipsView.setText(tipsTitle);
    }

    public void setConfirmText(String text) {
        // Null or empty text keeps the current label, so OK and Cancel remain unless real text is
        // given.
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }
    }

    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
    }

    public void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
