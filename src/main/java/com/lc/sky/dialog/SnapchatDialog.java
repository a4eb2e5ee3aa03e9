/*
 * A centered, wrap-content dialog with cancel and confirm buttons: cancel dismisses it, while the
 * confirm action is supplied by the caller through setConfirmClickListener.
 */
package com.lc.sky.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lc.sky.R;
import com.lc.sky.view.ShapeTextView;

public class SnapchatDialog extends Dialog {
    @BindView(R.id.cancelTv)
    ShapeTextView cancelTv;
    @BindView(R.id.confirmTv)
    ShapeTextView confirmTv;

    public SnapchatDialog(Context context) {
        super(context, R.style.SnapchatDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_snapchat);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, since the views are looked up in the freshly
        // inflated window; it assigns cancelTv and confirmTv and wires the cancel click.
        ButterKnife.bind(this);
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(true);

    }


    @OnClick(R.id.cancelTv)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.cancelTv) {
            dismiss();
        }
    }

    /**
     * confirmTv is assigned only once onCreate has bound the views, so call this after the dialog
     * is shown.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmTv.setOnClickListener(listener);
    }
}
