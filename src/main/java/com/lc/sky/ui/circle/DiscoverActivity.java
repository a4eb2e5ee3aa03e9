package com.lc.sky.ui.circle;

import android.app.Activity;
import android.content.Intent;

import com.lc.sky.ui.base.BaseActivity;

/**
 * Friends' moments. The timeline is another screen's work.
 */
public class DiscoverActivity extends BaseActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DiscoverActivity.class));
    }
}
