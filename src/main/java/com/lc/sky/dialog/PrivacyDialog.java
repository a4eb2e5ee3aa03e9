/*
 * Centered dialog showing the privacy terms, with two links and two answer buttons, and it ignores
 * outside touches. The links open WebViewActivity on pages built from the configured base URL, the
 * html folder for the context and a fixed page name. The answer buttons call onCancel and
 * onConfirm on a SettingPwdDialog.OnPwdSettingListener. setListener must be called before either
 * answer button is tapped, because the listener is used without a null check.
 */
package com.lc.sky.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lc.sky.ApiEndpoints;
import com.lc.sky.R;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.dialog.SettingPwdDialog;
import com.lc.sky.ui.tool.WebViewActivity;
import com.lc.sky.util.AppPathUtils;
import com.lc.sky.util.DisplayUtil;

public class PrivacyDialog extends Dialog {
    private Context context;
    private SettingPwdDialog.OnPwdSettingListener listener;

    public PrivacyDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
    }

    public interface PrivacyListener {
        void onCancel();

        void onAgree();
    }

    public void setListener(SettingPwdDialog.OnPwdSettingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_layout);
        // Outside touches are ignored, so an answer comes only through the buttons.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is the screen width less 60 dp: on a 1080 px screen at density 3 that is 1080 -
        // 180 = 900 px.
        lp.width = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dp2px(getContext(), 60);
        dialogWindow.setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tv_ok view reports onCancel.
                listener.onCancel();
            }
        });
        findViewById(R.id.tv_fwxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The URL is baseUrl + "html/" + folder + "/" + page name; only the page name
                // differs from the tv_yszc link.
                intent.putExtra("url", CoreManager.getInstance(context).getConfig().baseUrl
                        + "html/" + AppPathUtils.getHtmlFolder(context) + "/"
                        + ApiEndpoints.SERVICE_AGREEMENT_PAGE);
                context.startActivity(intent);
            }
        });
        findViewById(R.id.tv_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", CoreManager.getInstance(context).getConfig().baseUrl
                        + "html/" + AppPathUtils.getHtmlFolder(context) + "/"
                        + ApiEndpoints.PRIVACY_POLICY_PAGE);
                context.startActivity(intent);
            }
        });

        findViewById(R.id.tv_finsh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tv_finsh view reports onConfirm; neither answer button dismisses the dialog
                // here.
                listener.onConfirm();
            }
        });
    }
}
