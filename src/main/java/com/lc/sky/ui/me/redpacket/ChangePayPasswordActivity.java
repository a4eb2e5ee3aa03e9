package com.lc.sky.ui.me.redpacket;

import android.os.Bundle;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;

/**
 * Where the withdrawal screen sends a user without a pay password. The app calls no endpoint that
 * sets one, so the screen holds only its title.
 */
public class ChangePayPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.change_pay_password);
    }
}
