package com.lc.sky.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lc.sky.ui.base.BaseActivity;

/**
 * A user's profile. Only the open instance is used from the other screens so far: sending a
 * greeting from AddFriendVerificationActivity closes it.
 */
public class BasicInfoActivity extends BaseActivity {
    public static BasicInfoActivity instance;

    public static void start(Context context, String userId) {
        context.startActivity(new Intent(context, BasicInfoActivity.class).putExtra("userId", userId));
    }

    public static void start(Context context, String userId, int fromAddType) {
        context.startActivity(new Intent(context, BasicInfoActivity.class).putExtra("userId", userId).putExtra("fromAddType", fromAddType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
