/*
 * Shows a one-field text dialog that defaults to asking for a course name and returns the trimmed
 * text through InputConfirmListener. setupViews finds the views, queues focus and keyboard
 * display, hides the public_rl row and wires the confirm button, which rejects empty input with a
 * toast. The setters override the default title, hint and line limit after construction, and
 * show() makes the field focusable again before the base class shows the dialog.
 */
package com.lc.sky.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.ui.dialog.base.BaseDialog;
import com.lc.sky.ui.tool.SearchViewHelper;
import com.lc.sky.util.ToastUtil;

public class SingleInputDialog extends BaseDialog {
    private EditText contentInput;
    private TextView titleView;
    private InputConfirmListener listener;
    private Button sureButton;

    public interface InputConfirmListener {
        public void onInputConfirmed(String content);
    }

    public SingleInputDialog(Activity activity, InputConfirmListener listener) {
        this.layoutId = R.layout.dialog_single_input;
        this.activity = activity;
        // setupViews reads activity, so activity must be set first; listener is read only on
        // click, so setting it afterwards is enough.
        setupViews();
        this.listener = listener;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        titleView = rootView.findViewById(R.id.title);
        contentInput = rootView.findViewById(R.id.content);

        // The zero delay still defers the focus and keyboard call until the current message
        // finishes, after the views are set up; new Handler() binds to the constructing thread's
        // Looper, so construct on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                contentInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);


        rootView.findViewById(R.id.public_rl).setVisibility(View.GONE);
        sureButton = (Button) rootView.findViewById(R.id.sure_btn);
        SearchViewHelper.applyStyle(activity, sureButton);
        sureButton.setText(activity.getString(R.string.sure));
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a click does nothing, not even dismiss.
                if (listener != null) {
                    // Trimmed before checking, so input of only spaces counts as empty and shows
                    // the error toast.
                    String content = contentInput.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(activity, activity.getString(R.string
                                .name_course_error));
                    } else {
                        // Dismisses before the callback, so the listener runs with the dialog
                        // already closed.
                        dialog.dismiss();
                        listener.onInputConfirmed(content);
                    }
                }
            }
        });
        // Defaults are set last; setTitleText and setHint can replace them.
        titleView.setText(activity.getString(R.string.coursename));
        contentInput.setHint(activity.getString(R.string.input_course_name));
    }

    @Override
    public BaseDialog show() {
        // Focus flags are set again here so the field can take focus and the keyboard when the
        // dialog appears.
        contentInput.setFocusable(true);
        contentInput.setFocusableInTouchMode(true);
        return super.show();
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setHint(String hint) {
        contentInput.setHint(hint);
    }

    public void setMaxLines(int maxlines) {
        contentInput.setMaxLines(maxlines);
    }

    /**
     * Unlike the value passed to the callback, this is not trimmed.
     */
    public String getInputText() {
        return contentInput.getText().toString();
    }

    public EditText getInputView() {
        return contentInput;
    }
}
