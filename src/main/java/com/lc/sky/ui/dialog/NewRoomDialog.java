/*
 * Shows a room-name input dialog on top of BaseDialog, with a title, a text field, a live
 * character count and confirm and cancel buttons. setupViews looks up the views, sets the default
 * title, starts with confirm disabled and adds a watcher that keeps the count and the confirm
 * state in step with the text. Each constructor runs setupViews and then wires things its own way:
 * the listener-only constructor attaches the click handlers itself, the argument constructors go
 * through applyArgs or applyArgsWithFilters, and the activity-only constructor attaches none.
 * Confirm dismisses first and then passes the input view, not the button, to the listener.
 */
package com.lc.sky.ui.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.dialog.base.BaseDialog;
import com.lc.sky.util.ButtonStateHelper;

public class NewRoomDialog extends BaseDialog {

    /**
     * nameInput is what the confirm listener receives as its View argument, so a listener can read
     * the typed name from it.
     */
    private AutoCompleteTextView nameInput;
    private TextView countView;
    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;

    /**
     * Read when confirm is clicked, not when the handler is attached, so replacing it later
     * through setConfirmListener changes which listener runs.
     */
    private View.OnClickListener confirmListener;

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public NewRoomDialog(Activity activity, View.OnClickListener confirmListener) {
        // layoutId and activity must be set before setupViews(), which reads activity and begins
        // with the base setup.
        this.layoutId = R.layout.dialog_single_input_new;
        this.activity = activity;
        setupViews();
        this.confirmListener = confirmListener;
        // Dismisses before calling the listener, so the listener runs with the dialog already
        // closed.
        confirmView.setOnClickListener((view) -> {
            dialog.dismiss();
            if (this.confirmListener != null) {
                this.confirmListener.onClick(nameInput);
            }
        });
        cancelView.setOnClickListener((view) -> dialog.dismiss());
    }

    /**
     * Only the constructors that take a listener attach click handlers to confirm and cancel;
     * with this constructor this class attaches none.
     */
    public NewRoomDialog(Activity activity) {
        this.layoutId = R.layout.dialog_single_input_new;
        this.activity = activity;
        setupViews();
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        titleView = rootView.findViewById(R.id.title);
        titleView.setText(getString(R.string.new_room_creat_room));

        nameInput = rootView.findViewById(R.id.et_content);
        countView = rootView.findViewById(R.id.tv_inputNumber);
        confirmView = (TextView) rootView.findViewById(R.id.confirm);
        cancelView = (TextView) rootView.findViewById(R.id.cancel);
        ButtonStateHelper.setButtonEnabled(activity, confirmView, false);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses the untrimmed length but the count shows the trimmed one, e.g. "
                // ab " displays 2 and enables confirm.
                if (s.length() > 0) {
                    countView.setText("" + s.toString().trim().length());
                    ButtonStateHelper.setButtonEnabled(activity, confirmView, true);
                } else {
                    // Empty text resets the count to 0 and disables confirm again, as at setup.
                    countView.setText("0");
                    ButtonStateHelper.setButtonEnabled(activity, confirmView, false);
                }
            }
        });
    }

    public NewRoomDialog(Activity activity, String title, String hint, int lines, int maxlines, View.OnClickListener confirmListener) {
        this.layoutId = R.layout.dialog_single_input_new;
        this.activity = activity;
        setupViews();
        // confirmListener is assigned after applyArgs attaches the confirm handler; this works
        // because the handler reads the field at click time.
        applyArgs(title, hint, lines, maxlines);
        this.confirmListener = confirmListener;
    }

    public NewRoomDialog(Activity activity, String title, String hint, int lines, int maxlines, InputFilter[] filters, View.OnClickListener confirmListener) {
        this.layoutId = R.layout.dialog_single_input_new;
        this.activity = activity;
        setupViews();
        // A null filters array keeps whatever filters the input already has, unlike applyArgs,
        // which always installs its own two.
        applyArgsWithFilters(title, hint, lines, maxlines, filters);
        this.confirmListener = confirmListener;
    }

    private void applyArgsWithFilters(String title, String hint, int lines, int maxlines, final InputFilter[] inputFilters) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            nameInput.setHint(hint);
        }
        nameInput.setLines(lines);
        nameInput.setMaxLines(maxlines);
        if (inputFilters != null) {
            nameInput.setFilters(inputFilters);
        }
        confirmView.setOnClickListener((view) -> {
            dialog.dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(nameInput);
            }
        });

        cancelView.setOnClickListener((view) -> {
            dialog.dismiss();
        });
    }

    private void applyArgs(String title, String hint, int lines, int maxlines) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            nameInput.setHint(hint);
        }
        nameInput.setLines(lines);
        nameInput.setMaxLines(maxlines);
        // Replaces any filters the layout set with the two name filters from LoadingHelper.
        nameInput.setFilters(new InputFilter[]{LoadingHelper.nameFilter, LoadingHelper.nameExtraFilter});
        confirmView.setOnClickListener((view) -> {
            dialog.dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(nameInput);
            }
        });

        cancelView.setOnClickListener((view) -> {
            dialog.dismiss();
        });
    }

    public View getRootView() {
        return rootView;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setHint(String hint) {
        nameInput.setHint(hint);
    }

    public void setLines(int lines) {
        nameInput.setLines(lines);
    }

    public void setMaxLines(int maxlines) {
        nameInput.setMaxLines(maxlines);
    }

    /**
     * Replaces the whole filter list, including the two name filters that applyArgs installs.
     */
    public void setFilters(InputFilter[] filters) {
        nameInput.setFilters(filters);
    }

    /**
     * Returns the raw text, untrimmed, which can differ from the count shown, e.g. " ab" returns
     * three characters against a count of 2.
     */
    public String getInputText() {
        return nameInput.getText().toString();
    }
}
