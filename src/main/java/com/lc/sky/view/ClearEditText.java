package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field (its clear button is the system's text handling).
 */
public class ClearEditText extends AppCompatEditText {
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
