package com.valbevan;

import android.app.Dialog;
import android.content.Context;

import com.lc.sky.R;

/**
 * The dialog frame around a CustomTipsView.
 */
public class RTCTipsDialog extends Dialog {
    public RTCTipsDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
    }
}
