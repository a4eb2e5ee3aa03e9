/*
 * Dialog offering seven message-keeping periods, from permanent to one year. It closes on any tap
 * and calls the listener method that matches the tapped row.
 */
package com.lc.sky.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.lc.sky.R;

/**
 * Lets the owner pick how long a chat's messages are kept; each choice goes to its listener method.
 */
public class MsgSaveDaysDialog extends Dialog implements View.OnClickListener {
    /**
     * Must not be null, since every tap calls it.
     */
    private final MsgSaveDaysListener listener;

    public MsgSaveDaysDialog(Activity activity, MsgSaveDaysListener listener) {
        super(activity, R.style.MyDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msg_save_days);
        // The same seven ids as the branches in onClick, each handled by this dialog.
        for (int id : new int[]{R.id.tv_permanent, R.id.tv_one_hour, R.id.tv_one_day, R.id.tv_one_week,
                R.id.tv_one_month, R.id.tv_one_season, R.id.tv_one_year}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, so the listener may show other UI freely.
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_permanent) {
            listener.onPermanent();
        } else if (id == R.id.tv_one_hour) {
            listener.onOneHour();
        } else if (id == R.id.tv_one_day) {
            listener.onOneDay();
        } else if (id == R.id.tv_one_week) {
            listener.onOneWeek();
        } else if (id == R.id.tv_one_month) {
            listener.onOneMonth();
        } else if (id == R.id.tv_one_season) {
            listener.onOneSeason();
        } else {
            listener.onOneYear();
        }
    }

    public interface MsgSaveDaysListener {
        void onPermanent();

        void onOneHour();

        void onOneDay();

        void onOneWeek();

        void onOneMonth();

        void onOneSeason();

        void onOneYear();
    }
}
