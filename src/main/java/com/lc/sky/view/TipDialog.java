/*
 * Shows a tip dialog at the top of the screen with text, an optional image and a confirm button.
 * It wraps its content, has no dim and uses a slide animation. Tip text can be set before the
 * dialog is created: it is kept in the tip field and applied in initViews. The confirm button
 * dismisses the dialog and then calls the ConfirmListener, if one is set.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;

public class TipDialog extends Dialog {
    private TextView confirmView;
    private TextView tipTextView;
    private ConfirmListener listener;
    private String tip;
    private ImageView picView;

    public TipDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    /**
     * Before onCreate, tipTextView is null, so the text is only stored here and applied later by
     * initViews.
     */
    public void setTipText(String tip) {
        this.tip = tip;
        if (tipTextView != null)
            tipTextView.setText(tip);
    }


    /**
     * Has an effect only after onCreate, because the resource id is not stored. A call made before
     * the dialog is created is lost.
     */
    public void setPicResource(int resourseId) {
        if (picView != null) {
            picView.setImageResource(resourseId);
        }
    }

    public void setTipAndListener(String tip, ConfirmListener listener) {
        setTipText(tip);
        this.tip = tip;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_dialog);
        // Layout, gravity, dim and animation are set on the window before initViews binds the
        // views.
        setCanceledOnTouchOutside(true);

        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.TOP);
            getWindow().setDimAmount(0f);
            getWindow().setWindowAnimations(R.style.AnimTop);
        }
        initViews();
    }

    private void initViews() {
        tipTextView = (TextView) findViewById(R.id.tip_tv);
        picView = (ImageView) findViewById(R.id.picIv);
        confirmView = (TextView) findViewById(R.id.confirm);
        bindListeners();
        // An empty or null tip leaves the layout's default text in place.
        if (!TextUtils.isEmpty(tip))
            tipTextView.setText(tip);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 90% of the screen width, for example 972px on a 1080px screen.
        int width = (int) (DisplayUtil.getScreenWidth(getContext()) * 0.9);
        layoutParams.width = width;
    }

    private void bindListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first and then notifies the listener, so the listener runs
                // with the dialog already dismissed.
                dismiss();
                if (listener != null)
                    listener.confirm();
            }
        });
    }

    public interface ConfirmListener {
        void confirm();
    }
}
