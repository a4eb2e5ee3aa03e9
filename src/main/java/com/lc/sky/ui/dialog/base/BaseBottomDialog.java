/*
 * Base for dialogs docked at the bottom of the screen at full width. The transparent window
 * background lets the layout's own shape show.
 */
package com.lc.sky.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

/**
 * A dialog across the bottom of the screen. setContentView binds the subclass's views.
 */
public class BaseBottomDialog extends Dialog {

    public BaseBottomDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before any content is added, hence the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Window settings follow super.setContentView. ButterKnife binds last, so the subclass's
        // views exist when it runs.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        ButterKnife.bind(this);
    }
}
