package com.lc.sky.util;

import android.content.Context;
import android.view.View;

/**
 * Enables a button and gives it the matching look: a disabled one is faded.
 */
public class ButtonStateHelper {

    public static void setButtonEnabled(Context context, View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.5f);
    }
}
