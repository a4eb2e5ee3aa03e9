/*
 * Shows the app's download address and, on the button, hands it to the system share chooser as
 * plain text. The address is read from CoreManager's config each time the dialog is created.
 */
package com.lc.sky.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.ui.base.CoreManager;

/**
 * Shares the app: its download address, sent on through the system's share sheet.
 */
public class AppShareDialog extends Dialog {
    public AppShareDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the password-settings layout: its content text shows the URL, and its OK button
        // is relabelled as share.
        setContentView(R.layout.dialog_pwd_setting);
        String url = CoreManager.getConfig(getContext()).downloadUrl;
        ((TextView) findViewById(R.id.tv_content)).setText(url);
        TextView share = findViewById(R.id.tv_ok);
        share.setText(R.string.toShare);
        share.setOnClickListener(v -> {
            // Dismissed first, so the dialog is gone before the chooser opens from the dialog's
            // context.
            dismiss();
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            getContext().startActivity(Intent.createChooser(send, getContext().getString(R.string.toShare)));
        });
    }
}
