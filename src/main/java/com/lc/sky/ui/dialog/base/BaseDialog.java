package com.lc.sky.ui.dialog.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * A dialog built from a layout: a subclass sets layoutId and activity, then calls setupViews,
 * which inflates rootView and makes the dialog around it.
 */
public abstract class BaseDialog {
    protected int layoutId;
    protected Activity activity;
    protected View rootView;
    protected AlertDialog dialog;

    protected void setupViews() {
        rootView = activity.getLayoutInflater().inflate(layoutId, null);
        dialog = new AlertDialog.Builder(activity).setView(rootView).create();
    }

    protected String getString(int resId) {
        return activity.getString(resId);
    }

    public BaseDialog show() {
        dialog.show();
        return this;
    }
}
