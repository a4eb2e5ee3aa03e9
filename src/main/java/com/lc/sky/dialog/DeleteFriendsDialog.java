/*
 * Centered confirm dialog whose cancel and sure buttons both report to one caller-supplied click
 * listener. The layout is inflated and bound in onCreate before the listener is attached, and the
 * dialog closes on an outside touch.
 */
package com.lc.sky.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.R;
import com.lc.sky.view.ShapeTextView;

public class DeleteFriendsDialog extends Dialog {

    @BindView(R.id.cancelTv)
    ShapeTextView cancelTv;
    @BindView(R.id.sureTv)
    ShapeTextView sureTv;
    private View.OnClickListener clickListener;

    public DeleteFriendsDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.SnapchatDialog);
        this.clickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_friends);
        // Both buttons share the listener, so the caller tells them apart by the clicked view's
        // id; nothing here dismisses on either button.
        sureTv.setOnClickListener(clickListener);
        cancelTv.setOnClickListener(clickListener);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Bound right after inflation so onCreate can use the button fields.
        ButterKnife.bind(this);
        if(getWindow()!=null) {
            // Wrap-content sizing and centered gravity are applied only when a window exists.
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(true);
    }
}
