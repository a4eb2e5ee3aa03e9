/*
 * Bottom sheet that picks which server configuration the app uses: each of three options writes a
 * different config file address under the "address_url" preference, then the listener is told and
 * the dialog closes.
 */
package com.lc.sky.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.lc.sky.R;
import com.lc.sky.ui.dialog.base.BaseBottomDialog;
import com.lc.sky.util.SpUtils;

public class SwitchHostDialog extends BaseBottomDialog {
    private OnHostSwitchListener listener;

    public interface OnHostSwitchListener {
        void onSwitched();
    }

    public SwitchHostDialog(Context context, OnHostSwitchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_host_dialog);
    }

    @OnClick({R.id.tv_production, R.id.tv_external_network_test, R.id.tv_intranet_test})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_production:
                // Each option overwrites the same key, so only the last choice is kept.
                SpUtils.putString(context, "address_url", "https://config.example/apiurl/apiUrl.txt");
                break;
            case R.id.tv_external_network_test:
                SpUtils.putString(context, "address_url", "https://config.example/apiurl/apiUrl-nk-test.txt");
                break;
            case R.id.tv_intranet_test:
                SpUtils.putString(context, "address_url", "http://config.example/apiurl/apiUrl-nk-144.txt");
                break;
        }
        // The listener runs after the new value is stored, so it can read it back from the
        // preference.
        if (listener != null) {
            listener.onSwitched();
        }

        dismiss();
    }
}
