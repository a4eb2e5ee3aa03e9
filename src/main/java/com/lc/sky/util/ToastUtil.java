package com.lc.sky.util;

import android.content.Context;
import android.widget.Toast;

import com.lc.sky.R;

/**
 * Short toasts: a text, a string resource, or one of the app's standard error messages.
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    /**
     * A request failed to reach the server or got no answer.
     */
    public static void showNetError(Context context) {
        showToast(context, R.string.error_network);
    }

    /**
     * The server answered, but with data the screen can't use.
     */
    public static void showErrorData(Context context) {
        showToast(context, R.string.data_exception);
    }
}
