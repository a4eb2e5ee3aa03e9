/*
 * Keeps a button enabled only while every EditText of one watch call holds text, and reports that
 * yes/no to a listener shared by all builders. Each watch call attaches one TextWatcher to its
 * fields; after any edit it rechecks them all, sets the button, then calls the listener. Until the
 * first edit the button keeps its prior state.
 */
package com.lc.sky.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Tells the listener whether every watched field holds text, each time one of them changes.
 */
public class ButtonEnableWatcher {
    /**
     * Static: one listener serves every builder; setting another replaces it, and null silences
     * reports.
     */
    private static InputWatcherListener listener;

    public interface InputWatcherListener {
        void onStateChanged(boolean allFilled);
    }

    public static void setListener(InputWatcherListener l) {
        listener = l;
    }

    public static class InputWatcherBuilder {
        private final View button;

        public InputWatcherBuilder(View button) {
            this.button = button;
        }

        public InputWatcherBuilder watch(EditText... fields) {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only this call's fields count; those of another watch call on the same
                    // builder are not checked.
                    boolean filled = true;
                    for (EditText field : fields) {
                        filled &= !TextUtils.isEmpty(field.getText());
                    }
                    button.setEnabled(filled);
                    if (listener != null) {
                        listener.onStateChanged(filled);
                    }
                }
            };
            for (EditText field : fields) {
                field.addTextChangedListener(watcher);
            }
            return this;
        }
    }
}
