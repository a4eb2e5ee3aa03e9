/*
 * Bottom dialog with three action rows (save image, identify QR code, edit image) that all share
 * one click listener passed to the constructor. onCreate inflates the layout and calls initViews,
 * which wires the rows and sizes the window to screen width at the bottom.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;

public class SaveWindow
        extends Dialog {
    
    private TextView saveImageView;
    private TextView qrCodeView;
    private View.OnClickListener clickListener;
    public SaveWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context, R.style.BottomDialog);
        this.clickListener = itemsOnClick;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_to_galley);
        setCanceledOnTouchOutside(true);
        initViews();
    }
    
    private void initViews() {
        saveImageView = (TextView) findViewById(R.id.save_image);
        qrCodeView = (TextView) findViewById(R.id.identification_qr_code);
        // Every row gets the same listener, so it has to tell them apart by view id: save_image,
        // identification_qr_code or edit_image. Nothing here dismisses the dialog.
        qrCodeView.setOnClickListener(clickListener);
        saveImageView.setOnClickListener(clickListener);
        findViewById(R.id.edit_image).setOnClickListener(clickListener);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DisplayUtil.getScreenWidth(getContext());
        window.setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }
}
