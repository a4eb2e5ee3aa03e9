package com.lc.sky.util;

import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextUtils {
    /**
     * Deletes what stands before the cursor, as the keyboard's delete key does.
     */
    public static void deleteBackward(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
