/*
 * Shows the latest notice stored on the local new-friends entry and clears its unread count.
 * onCreate reads the entry for the current user from FriendDao. With no entry or no content, it
 * shows the empty layout. Otherwise it displays the text and saves the entry with zero unread.
 */
package com.lc.sky.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.ui.base.BaseActivity;

/**
 * The new-friends entry ("10001"): its latest notice, which counts as read once shown here.
 */
public class NewFriendListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_list);
        // The layout has its own title row, with the back button and title set on the next lines.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.new_friend);
        Friend entry = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), "10001");
        TextView notice = findViewById(R.id.tv_notice);
        // Returns before the unread count is touched, so an entry without content keeps its count.
        if (entry == null || entry.getContent() == null) {
            findViewById(R.id.emptyDataLayout).setVisibility(View.VISIBLE);
            notice.setVisibility(View.GONE);
            return;
        }
        notice.setText(entry.getContent());
        entry.setUnReadNum(0);
        // Saved back so the zero count is stored, not just set on this object.
        FriendDao.getInstance().saveFriend(entry);
    }
}
