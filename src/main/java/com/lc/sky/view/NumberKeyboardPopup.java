/*
 * Shows a custom numeric keypad at the bottom of the anchor's window that edits a given EditText,
 * with the system soft keyboard turned off for that field. Digit, dot and delete keys rebuild the
 * text around the selection start and move the cursor. Input allows one dot and, when typing at
 * the end, at most two digits after it. The popup is not focusable, so the EditText keeps focus.
 * After release, show and the hide key do nothing.
 */
package com.lc.sky.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lc.sky.R;

import java.lang.reflect.Method;

public class NumberKeyboardPopup extends PopupWindow {

    private Context context;
    private View keyboardView;
    private EditText editText;
    private View anchorView; // 可为 null

    /**
     * Each key inserts its own button text, not its index in this array.
     */
    private int[] buttonIds = {
            R.id.button00, R.id.button01, R.id.button02, R.id.button03, R.id.button04,
            R.id.button05, R.id.button06, R.id.button07, R.id.button08, R.id.button09
    };


    public NumberKeyboardPopup(Context context, View anchorView, EditText editText) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.editText = editText;
        // With a null context or anchor the constructor returns early, leaving the popup without a
        // content view.
        if (context == null || anchorView == null) return;
        initWindow();
        initView();
    }



    private void initView() {
        keyboardView = LayoutInflater.from(context).inflate(R.layout.kyebord, null);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        bindKeys(keyboardView);

        setContentView(keyboardView);
    }

    private void bindKeys(View theView) {
        for (int i = 0; i < buttonIds.length; i++) {
            final Button button = theView.findViewById(buttonIds[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only the selection start is used, so a selected range is not replaced.
                    // Mid-text, a digit right after a dot is refused: for "1.5", a 7 with the
                    // cursor at 2 does nothing, while with the cursor at 1 the text becomes
                    // "17.5".
                    int startPoint = editText.getSelectionStart();
                    int endPoint = editText.getText().toString().length();
                    if (startPoint < endPoint) {
                        String theOldTextValue = editText.getText().toString();
                        if (theOldTextValue.substring(0, startPoint).endsWith(".")) {
                            return;
                        } else {
                            String newString = theOldTextValue.substring(0, startPoint) + button.getText()
                                    + theOldTextValue.subSequence(startPoint, endPoint);
                            editText.setText(newString);
                            editText.setSelection(startPoint + 1);
                        }
                    } else {
                        // At the end, a digit is appended only while there is no dot or fewer than
                        // two characters after it: "1.2" (3 − 1 = 2) becomes "1.27", but "1.27" (4
                        // − 1 = 3) stays unchanged.
                        String theOldTextValue = editText.getText().toString();
                        int dotIndex = theOldTextValue.lastIndexOf(".");
                        if (dotIndex == -1 || (theOldTextValue.length() - dotIndex) < 3) {
                            editText.setText(theOldTextValue + button.getText());
                            editText.setSelection(editText.getText().toString().length());
                        }
                    }
                }
            });
        }

        // 中间隐藏按钮
        theView.findViewById(R.id.dropdownLl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View theView) {
                // Once release has cleared the anchor, this key no longer closes the popup.
                if (anchorView != null) dismiss();
            }
        });

        // 小数点
        theView.findViewById(R.id.button_dot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // Any existing dot blocks another one.
                if (editText.getText().toString().trim().contains(".")) return;
                int startPoint = editText.getSelectionStart();
                int endPoint = editText.getText().toString().length();

                if (startPoint < endPoint) {
                    String theOldTextValue = editText.getText().toString();
                    if (theOldTextValue.lastIndexOf(".") >= 2) {
                        String newString = theOldTextValue.substring(0, startPoint) + "."
                                + theOldTextValue.subSequence(startPoint, startPoint + 2);
                        editText.setText(newString);
                        editText.setSelection(startPoint + 1);
                    } else {
                        // Inserts the dot at the cursor and keeps every following character.
                        // Example: "123" with the cursor after 1 becomes "1.23".
                        editText.setText(theOldTextValue.substring(0, startPoint) + "."
                                + theOldTextValue.subSequence(startPoint, endPoint));
                        editText.setSelection(startPoint + 1);
                    }
                } else {
                    // With the cursor at the end, the dot is appended, so empty text becomes ".".
                    editText.setText(editText.getText().toString() + ".");
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });

        // 删除按钮
        theView.findViewById(R.id.button_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View theView) {
                // Removes the one character before the selection start and moves the cursor back:
                // "12.5" with the cursor at 3 becomes "125" with the cursor at 2. Empty text or a
                // cursor at 0 does nothing.
                int theOffset = editText.getText().toString().length();
                int startPoint = editText.getSelectionStart();
                if (theOffset <= 0 || startPoint <= 0 || startPoint > theOffset) return;

                String theOldTextValue = editText.getText().toString();
                String newString = theOldTextValue.substring(0, startPoint - 1)
                        + theOldTextValue.subSequence(startPoint, theOffset);
                editText.setText(newString);
                editText.setSelection(startPoint - 1);
            }
        });
    }

    /**
     * Non-focusable keeps input focus with the EditText. A failure in the reflective keyboard call
     * is printed and ignored, so the popup still builds.
     */
    private void initWindow() {
        this.setOutsideTouchable(false);
        this.setFocusable(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try {
            disableSystemKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * false shows the keypad and keeps outside touches off; true allows outside touches and closes
     * it.
     */
    public void setTouchOutside(boolean touch) {
        this.setOutsideTouchable(touch);
        if (!touch) {
            show(); // 强制显示键盘
        } else {
            dismiss();
        }
    }

    /**
     * Calls EditText.setShowSoftInputOnFocus(false) through reflection so focusing the field does
     * not raise the system keyboard; without an EditText it returns at once.
     */
    public void disableSystemKeyboard() throws Exception {
        if (editText == null) return;
        if (Build.VERSION.SDK_INT >= 10) {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        }
    }


    public void show() {
        // Shows at most once at a time and only while an anchor is set; Gravity.BOTTOM with zero
        // offsets places it at the bottom of the anchor's window.
        if (!isShowing() && anchorView != null) {
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }


    /**
     * The EditText reference is kept; only show and the hide key depend on the cleared anchor.
     */
    public void release() {
        context = null;
        anchorView = null;
    }
}
