package com.lc.sky.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lc.sky.ui.account.LoginActivity;
import com.lc.sky.ui.base.BaseActivity;

/**
 * The launcher: the main screen when a session is saved, else the sign-in screen.
 */
public class SplashActivity extends BaseActivity {
    public SplashActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (coreManager.isLogin()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
