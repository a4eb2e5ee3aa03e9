/*
 * Explains requested permissions in a dialog that ignores outside touches, using text that
 * PermissionUtils builds from the given permission names. setPermissions may be called before or
 * after the dialog is created: the message is stored and written to the text view once it exists.
 * Tapping confirm dismisses the dialog, then calls the listener if one is set.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;
import com.lc.sky.util.PermissionUtils;

public class PermissionExplainDialog extends Dialog {

    private String message;
    private String[] permissions;
    private TextView tipTv;
    private TextView confirmBtn;
    private ConfirmListener callback;

    public PermissionExplainDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
        // The message is built at once, so later changes to the array do not alter the shown text.
        message = PermissionUtils.getPermissionTipMessage(getContext(), permissions);
        updateMessage();
    }

    public void setCallback(ConfirmListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_dialog_permission_explain);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void updateMessage() {
        // tipTv stays null until onCreate runs; initViews calls this again so a message set
        // earlier still appears.
        if (tipTv != null) {
            tipTv.setText(message);
        }
    }

    private void initViews() {
        tipTv = (TextView) findViewById(R.id.tip_tv);
        confirmBtn = (TextView) findViewById(R.id.confirm);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 90 percent of the screen, truncated to int, e.g. 1080 px gives 972.
        params.width = (int) (DisplayUtil.getScreenWidth(getContext()) * 0.9);
        updateMessage();
        setListeners();
    }

    private void setListeners() {
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog is already closing when the callback runs.
                dismiss();
                if (callback != null) {
                    callback.confirm();
                }
            }
        });
    }

    public interface ConfirmListener {

        void confirm();
    }
}
