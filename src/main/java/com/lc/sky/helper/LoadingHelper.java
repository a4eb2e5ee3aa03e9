package com.lc.sky.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.InputFilter;

import com.lc.sky.R;

/**
 * The one loading indicator of the app, and small message boxes. A second showLoading from the same
 * screen while one is up does nothing, so one dismissLoading always closes it; another screen's
 * showLoading takes the indicator over.
 */
public class LoadingHelper {
    /** Drops line breaks from a name. */
    public static final InputFilter nameFilter = (source, start, end, dest, dstart, dend) -> {
        String text = source.subSequence(start, end).toString();
        return text.contains("\n") ? text.replace("\n", "") : null;
    };
    /** Drops spaces at the start of a name. */
    public static final InputFilter nameExtraFilter = (source, start, end, dest, dstart, dend) -> {
        if (dstart != 0) {
            return null;
        }
        int i = start;
        while (i < end && Character.isWhitespace(source.charAt(i))) {
            i++;
        }
        return i == start ? null : source.subSequence(i, end);
    };

    private static ProgressDialog dialog;

    private static Context owner;

    public static void showLoading(Context context) {
        if ((isShowing() && owner == context) || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dismissLoading();
        owner = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            owner = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * A message the user confirms with OK.
     */
    public static void showTip(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.sure, null)
                .show();
    }
}
