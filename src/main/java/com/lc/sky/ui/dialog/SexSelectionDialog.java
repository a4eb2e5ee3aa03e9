/*
 * Bottom sheet for picking male or female: the chosen value is held in sex, the two option views
 * mirror it through their selected state, and only confirm reports it to the listener.
 */
package com.lc.sky.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lc.sky.R;
import com.lc.sky.ui.dialog.base.BaseBottomDialog;

public class SexSelectionDialog extends BaseBottomDialog {

    private OnSexSelectedListener listener;

    /**
     * Holds MALE or FEMALE, not the caller's encoding.
     */
    private int sex;

    public static final int MALE = 10001;
    public static final int FEMALE = 10002;

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.determine)
    TextView determine;
    @BindView(R.id.male)
    TextView male;
    @BindView(R.id.female)
    TextView female;

    public SexSelectionDialog(Context context, SexSelectionDialog.OnSexSelectedListener listener, int sex) {
        super(context);
        this.listener = listener;
        // Only 1 maps to MALE; 0, 2 or any other value opens with FEMALE selected.
        this.sex = sex == 1 ? MALE : FEMALE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sex_selection);

        // Marks the initial choice; the other option keeps the layout's state.
        if (sex == MALE) {
            male.setSelected(true);
        } else {
            female.setSelected(true);
        }
    }

    @OnClick({R.id.cancel, R.id.determine, R.id.male, R.id.female})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.determine:
                // Reports MALE (10001) or FEMALE (10002), so callers that passed 1 must map the
                // result back themselves.
                listener.onSexSelected(sex);
                dismiss();
                break;
            case R.id.male:
                // Tapping an option only changes the local choice; nothing is reported until
                // confirm.
                male.setSelected(true);
                female.setSelected(false);
                sex = MALE;
                break;
            case R.id.female:
                male.setSelected(false);
                female.setSelected(true);
                sex = FEMALE;
                break;
        }
    }

    public interface OnSexSelectedListener {
        void onSexSelected(int sex);
    }
}
