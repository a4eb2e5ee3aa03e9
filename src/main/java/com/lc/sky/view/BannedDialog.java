/*
 * A bottom-anchored mute dialog listing a no-mute row, six duration rows and an optional "@他" row,
 * each forwarded to its own BannedCallback method. The constructor flag decides whether the "@他"
 * row shows. onCreate labels the rows from string resources and routes every click to onClick.
 * onClick dismisses, then calls the method named after the tapped row. The dialog passes no
 * duration value; the callback decides what each row means.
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

/**
 * 禁言
 */
public class BannedDialog extends Dialog implements View.OnClickListener {

    private TextView oneGagView;
    private TextView twoGagView;
    private TextView threeGagView;
    private TextView fourGagView;
    private TextView fiveGagView;
    private TextView sixGagView;
    private TextView atUserView;
    private TextView noGagView;

    private boolean showAtUser;

    private BannedCallback callback;

    public BannedDialog(Context context,boolean showAtUser, BannedCallback callback) {
        super(context, R.style.BottomDialog);
        this.showAtUser = showAtUser;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gag_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        noGagView = findViewById(R.id.no_gag);
        atUserView = findViewById(R.id.at_user);
        oneGagView = findViewById(R.id.one_gag);
        twoGagView = findViewById(R.id.two_gag);
        threeGagView = findViewById(R.id.three_gag);
        fourGagView = findViewById(R.id.four_gag);
        fiveGagView = findViewById(R.id.five_gag);
        sixGagView = findViewById(R.id.six_gag);
        if(showAtUser){
            atUserView.setVisibility(View.VISIBLE);
        }else{
            atUserView.setVisibility(View.GONE);
        }
        // The label is a literal rather than a string resource, and it is set even while the row
        // is hidden.
        atUserView.setText("@他");
        noGagView.setText(getContext().getString(R.string.no_ban));
        oneGagView.setText(getContext().getString(R.string.ban_30m));
        twoGagView.setText(getContext().getString(R.string.ban_1h));
        threeGagView.setText(getContext().getString(R.string.ban_1d));
        fourGagView.setText(getContext().getString(R.string.ban_3d));
        fiveGagView.setText(getContext().getString(R.string.ban_1w));
        sixGagView.setText(getContext().getString(R.string.ban_half_m));
        // All eight rows share this listener; onClick tells them apart only by view id.
        atUserView.setOnClickListener(this);
        noGagView.setOnClickListener(this);
        oneGagView.setOnClickListener(this);
        twoGagView.setOnClickListener(this);
        threeGagView.setOnClickListener(this);
        fourGagView.setOnClickListener(this);
        fiveGagView.setOnClickListener(this);
        sixGagView.setOnClickListener(this);
        // Full screen width and bottom gravity make the dialog span the lower edge; the animation
        // comes from the style resource.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = DisplayUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching; an id not matched below only dismisses and calls nothing.
        dismiss();
        switch (v.getId()) {
            case R.id.no_gag:
                callback.onNoGag();
                break;
            case R.id.at_user:
                callback.onAtUser();
                break;
            case R.id.one_gag:
                callback.onOneGag();
                break;
            case R.id.two_gag:
                callback.onTwoGag();
                break;
            case R.id.three_gag:
                callback.onThreeGag();
                break;
            case R.id.four_gag:
                callback.onFourGag();
                break;
            case R.id.five_gag:
                callback.onFiveGag();
                break;
            case R.id.six_gag:
                callback.onSixGag();
                break;
        }
    }

    /**
     * Rows map in order: one_gag to onOneGag through six_gag to onSixGag, plus no_gag to onNoGag
     * and at_user to onAtUser.
     */
    public interface BannedCallback {

        void onNoGag();

        void onAtUser();

        void onOneGag();

        void onTwoGag();

        void onThreeGag();

        void onFourGag();

        void onFiveGag();

        void onSixGag();

    }

}
