/*
 * Full-width bottom sheet with four tool entries. Each entry closes the dialog and then calls the
 * matching method of the ToolItemClickListener passed to the constructor. onCreate sets the layout
 * before initViews, because the four entries are found by id in that layout and the window is
 * sized there.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lc.sky.R;
import com.lc.sky.util.DisplayUtil;

public class GroupVideoChatToolDialog extends Dialog implements View.OnClickListener {


    private LinearLayout tool1Layout;
    private LinearLayout tool2Layout;
    private LinearLayout tool3Layout;
    private LinearLayout tool4Layout;
    private Context context;
    private ToolItemClickListener listener;

    public GroupVideoChatToolDialog(Context context, ToolItemClickListener listener) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_tool);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        // The entries are cast to LinearLayout, so the cast fails if the layout declares these ids
        // on a different view type.
        tool1Layout = (LinearLayout) findViewById(R.id.tv1);
        tool2Layout = (LinearLayout) findViewById(R.id.tv2);
        tool3Layout = (LinearLayout) findViewById(R.id.tv3);
        tool4Layout = (LinearLayout) findViewById(R.id.tv4);
        tool1Layout.setOnClickListener(this);
        tool2Layout.setOnClickListener(this);
        tool3Layout.setOnClickListener(this);
        tool4Layout.setOnClickListener(this);


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Setting the width to the screen width and the gravity to bottom makes the dialog span
        // the full screen width at the bottom edge, shown with the BottomDialog_Animation window
        // animation.
        p.width = DisplayUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already closing when the callback runs, so anything
        // the callback opens does not appear underneath it.
        dismiss();
        switch (v.getId()) {
            case R.id.tv1:
                listener.onFirstItemClick();
                break;
            case R.id.tv2:
                listener.onSecondItemClick();
                break;
            case R.id.tv3:
                listener.onThirdItemClick();
                break;
            case R.id.tv4:
                listener.onFourthItemClick();
                break;
        }
    }

    public interface ToolItemClickListener {
        void onFirstItemClick();

        void onSecondItemClick();

        void onThirdItemClick();

        void onFourthItemClick();
    }
}
