package com.lc.sky.ui.backup;

import android.content.Context;
import android.content.Intent;

import com.lc.sky.ui.base.BaseActivity;

/**
 * Backing up chat history to another device. The transfer is another screen's work.
 */
public class BackupHistoryActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, BackupHistoryActivity.class));
    }
}
