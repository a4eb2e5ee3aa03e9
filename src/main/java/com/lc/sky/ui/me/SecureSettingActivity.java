/*
 * Shows the security settings layout, whose device-lock row opens the PIN screen.
 */
package com.lc.sky.ui.me;

import android.content.Intent;
import android.os.Bundle;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.lock.DeviceLockPasswordActivity;

/**
 * Security settings: setting the device-lock PIN.
 */
public class SecureSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sends a signed-out user to the sign-in screen and finishes this one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_setting);
        findViewById(R.id.device_lock_rl).setOnClickListener(v -> startActivity(new Intent(this, DeviceLockPasswordActivity.class)));
    }
}
