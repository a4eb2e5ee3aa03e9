/*
 * Shows a centred message dialog whose OK button only dismisses it; the message comes from the
 * constructor and is applied in onCreate, together with the window width, gravity and animation.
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

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;

public class SettingPwdDialog extends Dialog {
    private Context context;

    private String title;
    private String content;
    private OnPwdSettingListener listener;

    public interface OnPwdSettingListener {
        void onConfirm();

        void onCancel();
    }

    public void setListener(OnPwdSettingListener listener) {
        this.listener = listener;
    }

    public SettingPwdDialog(Context context, String title, String content) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pwd_setting);
        // Tapping outside closes it, as the OK button does.
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 屏幕宽度减去80dp
        lp.width = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dp2px(getContext(), 80.0F);
        dialogWindow.setAttributes(lp);

        //设置居中
        getWindow().setGravity(Gravity.CENTER);
        //设置窗口动画
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        // OK closes the dialog without any further action.
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView textView = (TextView) findViewById(R.id.tv_content);
        // Null or empty content keeps the layout's default text.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }


    }
}
