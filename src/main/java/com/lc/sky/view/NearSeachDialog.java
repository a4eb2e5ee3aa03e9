/*
 * Shows a choice of all, male or female and reports the tap to a listener. Each of the three
 * choices calls its own method and then onClose, while cancel calls only onClose. The dialog never
 * dismisses itself, so closing it is left to the listener's onClose.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lc.sky.R;

/**
 * Filters nearby people by sex: all, men, women; each choice closes the dialog.
 */
public class NearSeachDialog extends Dialog {
    private final SearchOptionListener listener;

    public interface SearchOptionListener {
        void onSelectAll();

        void onSelectMale();

        void onSelectFemale();

        void onClose();
    }

    public NearSeachDialog(Context context, SearchOptionListener listener) {
        super(context, R.style.MyDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_near_search);
        // The views are wired in onCreate and call the listener without a null check, so it must
        // be non-null before the dialog is first shown.
        findViewById(R.id.tv_all).setOnClickListener(v -> {
            listener.onSelectAll();
            listener.onClose();
        });
        findViewById(R.id.tv_male).setOnClickListener(v -> {
            listener.onSelectMale();
            listener.onClose();
        });
        findViewById(R.id.tv_female).setOnClickListener(v -> {
            listener.onSelectFemale();
            listener.onClose();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> listener.onClose());
    }
}
