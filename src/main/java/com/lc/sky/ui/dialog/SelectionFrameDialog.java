/*
 * Shows a centred confirm-or-cancel prompt whose title, description, button labels and tip colour
 * are supplied through the setData methods before it is first shown. onCreate inflates the layout,
 * binds the views and calls refreshViews once, which copies the stored values onto the views and
 * sizes the window; values set after that are not applied. Cancel dismisses, while confirm only
 * calls the listener and leaves dismissing to it.
 */
package com.lc.sky.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;
import com.noober.background.view.BLTextView;

public class SelectionFrameDialog extends Dialog {
    private String titleText;
    private String descriptionText;
    private String cancelText;
    private String confirmText;
    /**
     * -1 means keep the tip title colour from the layout; any other value is treated as a colour
     * resource id.
     */
    private int tipColor = -1;

    @BindView(R.id.tv_tip_title)
    TextView tvTipTitle;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.describe)
    TextView mDescribe;
    @BindView(R.id.btn_cancel)
    BLTextView btnCancel;
    @BindView(R.id.confirm)
    TextView mConfirm;

    private OnConfirmListener listener;
    private Context context;

    public void setData(String titleText, String descriptionText, OnConfirmListener listener) {
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.listener = listener;
    }

    /**
     * Fields not passed here, such as the button labels, keep the values from any earlier setData
     * call.
     */
    public void setDataWithColor(String titleText, String descriptionText, int tipColor,OnConfirmListener listener){
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.tipColor = tipColor;
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setDataWithButtons(String titleText, String descriptionText,
                                  String cancelText, String confirmText,
                                  OnConfirmListener listener) {
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }
    public SelectionFrameDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_frame_dialog);
        // Binding must follow setContentView, because the views are looked up in the window's
        // decor view.
        ButterKnife.bind(this);


        refreshViews();

    }

    private void refreshViews() {
        // tipColor is a resource id, so it is resolved against the context rather than used as a
        // colour value directly.
        if (tipColor != -1) {
            tvTipTitle.setTextColor(ContextCompat.getColor(context, tipColor));
        }

        // Null or empty strings leave the layout's default text in place, so each setter can
        // supply only some of the texts.
        if (!TextUtils.isEmpty(titleText)) {
            mTitle.setText(titleText);
        }

        if (!TextUtils.isEmpty(descriptionText)) {
            mDescribe.setText(descriptionText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            mConfirm.setText(confirmText);
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 宽度为屏幕的90%
        lp.width = (int)(DisplayUtil.getScreenWidth(getContext()) * 0.9);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @OnClick({R.id.btn_cancel, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.confirm:
                // Confirm does not dismiss; the listener must call dismiss() itself if the dialog
                // should close.
                if (listener != null) {
                    listener.onConfirm();
                }

                break;
            default:
        }
    }
}
