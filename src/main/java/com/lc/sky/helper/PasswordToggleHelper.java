package com.lc.sky.helper;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ToggleButton;

/**
 * An eye toggle beside a password field: checked shows the password, unchecked hides it.
 */
public class PasswordToggleHelper {
    public static void bind(EditText edit, ToggleButton toggle) {
        toggle.setOnCheckedChangeListener((button, checked) -> {
            edit.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            edit.setSelection(edit.getText().length());
        });
    }
}
