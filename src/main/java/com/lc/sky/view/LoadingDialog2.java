/*
 * Wraps an AlertDialog showing a loading layout with a settable message line. show sizes the
 * window only after displaying it, and dismiss acts only while the dialog is showing.
 */
package com.lc.sky.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lc.sky.R;

public class LoadingDialog2 {
    AlertDialog dialog;
    TextView messageView;

    Context context;

    public LoadingDialog2(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        messageView = view.findViewById(R.id.tv_progress);
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Rounds dp times screen density to the nearest pixel; 120 dp at density 2.75 gives 330.5,
     * which truncates to 330.
     */
    public int dpToPx(int dp) {
        float scale = context.getResources().getDisplayMetrics().density; // 获取屏幕密度比例
        return (int) (dp * scale + 0.5f); // 计算出实际像素值
    }

    public void show() {
        dialog.show();

        // The size is applied after dialog.show() so it affects the shown window. The result is a
        // 120 dp square with no dim behind it, cancelable by back but not by outside taps.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = dpToPx(120);
        layoutParams.height = dpToPx(120);
        dialog.getWindow().setAttributes(layoutParams);

        dialog.getWindow().setDimAmount(0f);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
