/*
 * Collects a six-digit PIN from an on-screen keypad as the first step of setting the device lock.
 * Each key press appends a digit to a buffer, and a row of six dots plus the delete key's icon are
 * redrawn from the buffer's length. On the sixth digit the PIN is passed as "pwd" to the
 * confirming screen and the buffer is emptied, so coming back here starts a fresh entry.
 */
package com.lc.sky.ui.lock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.view.TitleBarLayout;

import java.util.Arrays;
import java.util.List;

/**
 * First step of a new device-lock PIN: six digits, then DeviceLockNewPasswordActivity asks for them
 * again (extra "pwd") and finishes this screen when they match.
 */
public class DeviceLockPasswordActivity extends BaseActivity {
    /**
     * Keypad order: 1 to 9 fill three rows of three, and "0" comes last at position 9.
     */
    private final List<String> digits = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0");
    /**
     * Digits typed so far; its length, from 0 to 6, drives the dots and the delete icon.
     */
    private final StringBuilder entered = new StringBuilder();
    private TextView[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_lock_pwd);
        getSupportActionBar().hide();
        ((TitleBarLayout) findViewById(R.id.titleBarLayout)).setOnBackClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_sbs)).setText(R.string.device_pwd_one);
        dots = new TextView[]{findViewById(R.id.tv_civ_one), findViewById(R.id.tv_civ_two), findViewById(R.id.tv_civ_three),
                findViewById(R.id.tv_civ_four), findViewById(R.id.tv_civ_five), findViewById(R.id.tv_civ_sex)};
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_lock_pwd, digits) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // The click is registered on the child view so the adapter's child-click listener
                // below receives it with the item position.
                helper.setText(R.id.tv_text, item).addOnClickListener(R.id.tv_text);
            }
        };
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 9 ("0") spans all three columns, so it sits alone on a fourth row.
                return position == 9 ? 3 : 1;
            }
        });
        RecyclerView keypad = findViewById(R.id.rl_device);
        keypad.setLayoutManager(layoutManager);
        keypad.setAdapter(adapter);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // The position maps straight into the digits list, e.g. position 9 appends "0".
            entered.append(digits.get(position));
            if (entered.length() == 6) {
                startActivity(new Intent(this, DeviceLockNewPasswordActivity.class).putExtra("pwd", entered.toString()));
                // Cleared right after launching the next screen, so the dots below are redrawn
                // empty and no seventh digit can be appended.
                entered.setLength(0);
            }
            refreshDots();
        });
        findViewById(R.id.iv_del).setOnClickListener(v -> {
            // Delete on an empty buffer does nothing, so the length never goes below zero.
            if (entered.length() > 0) {
                entered.setLength(entered.length() - 1);
                refreshDots();
            }
        });
        refreshDots();
    }

    private void refreshDots() {
        for (int i = 0; i < dots.length; i++) {
            // The first entered.length() dots get one drawable and the rest the other; with 2
            // digits, dots 0 and 1 change.
            dots[i].setBackgroundResource(i < entered.length() ? R.drawable.device_pwd : R.drawable.device_pwd_select);
        }
        // The delete key shows a different icon depending on whether anything is left to delete.
        findViewById(R.id.iv_del).setBackgroundResource(entered.length() > 0 ? R.mipmap.del_device_lock_select : R.mipmap.del_deivce_lock_wx);
    }
}
