package com.lc.sky.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.lc.sky.R;
import com.lc.sky.view.VerifyDialog;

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

    public static void showVerifyDialog(Activity activity, String title, String hint, VerifyDialog.OnVerifyListener listener) {
        new VerifyDialog(activity, title, hint, listener).show();
    }

    /**
     * An edit box under a title, holding text and at most maxLength characters; OK hands the
     * EditText to the listener as its view.
     */
    public static void showEditDialog(Activity activity, String title, String text, int lines, int unused, int maxLength, View.OnClickListener listener) {
        EditText edit = new EditText(activity);
        edit.setText(text);
        edit.setMaxLines(lines);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        new AlertDialog.Builder(activity).setTitle(title).setView(edit)
                .setPositiveButton(R.string.sure, (dialog, which) -> listener.onClick(edit))
                .setNegativeButton(R.string.cancel, null).show();
    }
}
