/*
 * Centered confirm dialog with a caller-supplied title: cancel dismisses it, and sure calls the
 * caller's listener. The layout is inflated and bound inside the constructor, so the views exist
 * as soon as the object is built.
 */
package com.lc.sky.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.R;
import com.lc.sky.view.ShapeTextView;

public class ShareTipsDialog extends Dialog {

    @BindView(R.id.cancelTv)
    ShapeTextView cancelTv;
    @BindView(R.id.sureTv)
    ShapeTextView sureTv;
    private View.OnClickListener clickListener;
    @BindView(R.id.titleTv)
    TextView titleTv;

    public ShareTipsDialog(Context context, View.OnClickListener onClickListener, String text) {
        super(context, R.style.SnapchatDialog);
        // Must come before the lines below, because the setContentView override binds cancelTv,
        // sureTv and titleTv.
        setContentView(R.layout.dialog_share_tips);
        this.clickListener = onClickListener;
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Nothing here dismisses the dialog after sure is tapped.
        sureTv.setOnClickListener(clickListener);
        titleTv.setText(text);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        if(getWindow()!=null) {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
        }
        // Touching outside the dialog closes it.
        setCanceledOnTouchOutside(true);
    }
}
