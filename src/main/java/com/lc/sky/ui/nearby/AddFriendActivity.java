/*
 * Takes a search key from the title-bar screen and hands it to UserListGatherActivity, which does
 * the lookup.
 */
package com.lc.sky.ui.nearby;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ToastUtil;

/**
 * Add friends: the typed nickname, account or phone number is looked up among all users.
 */
public class AddFriendActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.add_friends);
        EditText keyEdit = findViewById(R.id.search_edit);
        findViewById(R.id.search_btn).setOnClickListener(v -> {
            // Trimmed, so spaces alone count as empty and show a hint instead of searching.
            String key = keyEdit.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                ToastUtil.showToast(this, R.string.add_friend_key_empty);
            } else {
                // Starts the user list screen with the key; this screen stays open underneath it.
                UserListGatherActivity.start(this, key);
            }
        });
    }
}
