/*
 * Hides the soft keyboard when a touch event's raw coordinates fall outside the bounds of a given
 * EditText.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHider {
    public static void hideKeyboardIfOutside(MotionEvent event, View activeView, Activity activity) {
        try {
            // A null view or one that is not an EditText is ignored, and the keyboard is left as
            // it is.
            if (activeView != null && activeView instanceof EditText) {
                int[] leftTop = {0, 0};
                // 获取输入框当前的location位置
                activeView.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                // Bounds are the window position plus the view's size. For example, left 100 and
                // width 200 give right 300, so a touch at x 350 hides the keyboard but x 300 does
                // not, since edges count as inside.
                int bottom = top + activeView.getHeight();
                int right = left + activeView.getWidth();
                if (event.getRawX() < left || event.getRawX() > right || event.getRawY() < top
                        || event.getRawY() > bottom) {
                    // 点击的坐标不在输入框的区域内
                    IBinder windowToken = activeView.getWindowToken();
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception sin) {
            // Any exception is printed and swallowed, so the caller's touch handling continues.
            sin.printStackTrace();
        }
    }

}
