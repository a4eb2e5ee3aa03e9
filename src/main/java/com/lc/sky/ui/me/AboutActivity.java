/*
 * Shows the app's name followed by " V" and its version name in a padded text view built in code,
 * with no layout file.
 */
package com.lc.sky.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        // The version name is read at run time from the installed package, so it always matches
        // the build.
        text.setText(getString(R.string.app_name) + " V" + AppUtils.getAppVersionName());
        setContentView(text);
    }
}
