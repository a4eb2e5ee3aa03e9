/*
 * A bottom-anchored privacy dialog offering four option rows plus allow and block actions,
 * reporting the tap to an AllowTypeCallback. When built with a non-empty type, onCreate reads the
 * saved PrivacySetting and colours the row matching the stored value. "showLastLoginTime" picks
 * the last-login-time setting, and any other type picks the telephone setting. Every tap dismisses
 * first. It then turns the row id into an option code (-1, 1, 2 or 3) for onOption, or calls
 * onAllow or onBlock.
 */
package com.lc.sky.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lc.sky.AppLogger;
import com.lc.sky.R;
import com.lc.sky.bean.PrivacySetting;
import com.lc.sky.helper.PrivacySettingHelper;
import com.lc.sky.util.DisplayUtil;

/**
 * 谁可以查看资料和状态
 */
public class AllowTypeDialog extends Dialog implements View.OnClickListener {

    private TextView optionOneView;
    private TextView optionTwoView;
    private TextView optionThreeView;
    private TextView optionFourView;
    
    private AllowTypeCallback callback;
    /**
     * Stays null with the two-argument constructor, so no row is highlighted; only the
     * three-argument constructor sets it.
     */
    String type = null;
    public AllowTypeDialog(Context context, AllowTypeCallback callback) {
        super(context, R.style.BottomDialog);
        this.callback = callback;
    }

    public AllowTypeDialog(Context context, AllowTypeCallback callback,String type) {
        super(context, R.style.BottomDialog);
        this.callback = callback;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allow_type_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        optionOneView = findViewById(R.id.tv1);
        optionTwoView = findViewById(R.id.tv2);
        optionThreeView = findViewById(R.id.tv3);
        optionFourView = findViewById(R.id.tv4);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        optionOneView.setOnClickListener(this);
        optionTwoView.setOnClickListener(this);
        optionThreeView.setOnClickListener(this);
        optionFourView.setOnClickListener(this);
        // Any non-empty type other than "showLastLoginTime" falls through to the telephone
        // setting, so a mistyped key silently highlights from the wrong field.
        if(!TextUtils.isEmpty(type)){
            PrivacySetting privacySetting = PrivacySettingHelper.getPrivacySettings(getContext());
            if(type.equals("showLastLoginTime")){
                highlightOption(privacySetting.getShowLastLoginTime());
            }else{
                highlightOption(privacySetting.getShowTelephone());
            }
        }

        // Allow and block share the class-level onClick with the option rows; cancel gets its own
        // listener that only dismisses and never reaches the callback.
        findViewById(R.id.tvAllow).setOnClickListener(this);
        findViewById(R.id.tvBlock).setOnClickListener(this);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Stretches the window to the full screen width and pins it to the bottom, giving the
        // sheet look; the slide animation comes from the style resource.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = DisplayUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    /**
     * Maps a stored value to a row using the same codes that onClick sends back. For example, a
     * stored 2 colours the third row. A 0 or any unlisted value highlights nothing and only logs.
     */
    private void highlightOption(int privacy) {
        switch (privacy) {
            case -1:
                optionOneView.setTextColor(getContext().getResources().getColor(R.color.color_2ca5e0));
                break;
            case 1:
                optionTwoView.setTextColor(getContext().getResources().getColor(R.color.color_2ca5e0));
                break;
            case 2:
                optionThreeView.setTextColor(getContext().getResources().getColor(R.color.color_2ca5e0));
                break;
            case 3:
                optionFourView.setTextColor(getContext().getResources().getColor(R.color.color_2ca5e0));
                break;
            default: { AppLogger.log();}
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the callback runs, so a callback that reopens a dialog starts
        // from a closed one.
        dismiss();
        int id = v.getId();
        // Row ids become the codes highlightOption reads. For example, tapping tv3 gives
        // onOption(2), and reopening then colours tv3.
        if(id != R.id.tvAllow && id != R.id.tvBlock) {
            int option;
            switch (id) {
                case R.id.tv1:
                    option = -1;
                    break;
                case R.id.tv2:
                    option = 1;
                    break;
                case R.id.tv3:
                    option = 2;
                    break;
                case R.id.tv4:
                    option = 3;
                    break;
                // An unexpected id logs and returns without calling the callback.
                default:
                    AppLogger.log();
                    return;

            }
            callback.onOption(option);
        }else{
            if(id == R.id.tvAllow){
                callback.onAllow();
            }else{
                callback.onBlock();
            }
        }
    }

    /**
     * onOption receives -1, 1, 2 or 3; allow and block carry no value.
     */
    public interface AllowTypeCallback {

        void onAllow();

        void onOption(int privacy);

        void onBlock();
    }

}
