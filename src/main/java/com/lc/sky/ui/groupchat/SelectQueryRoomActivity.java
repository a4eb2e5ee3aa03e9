/*
 * Filters the current user's group rooms, read from the local FriendDao, by a typed query and
 * lists the matches in a RecyclerView; tapping a match opens its group chat. onCreate creates the
 * friends list before initViews hands it to the adapter. The query listener then clears and
 * refills that same list on each query. An empty query hides the list and shows the empty-data
 * layout.
 */
package com.lc.sky.ui.groupchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.dialog.SelectFriendDialog;
import com.lc.sky.ui.message.MucChatActivity;
import com.lc.sky.ui.message.multi.RoomListActivity;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.QueryHeadLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryRoomActivity extends BaseActivity {
    QueryHeadLayout queryHead;
    RecyclerView friendList;
    TextView cancelText;
    FriendListAdapter adapter;
    /**
     * Shared with the adapter: searchFriends changes this list and then passes it back through
     * setNewData.
     */
    private List<Friend> friends;
    EmptyDataLayout emptyLayout;

    public static void launch(Context context, int type) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group);
        friends = new ArrayList<>();
        // initViews binds queryHead and adapter, so it has to run before setupQueryHead uses them.
        hideActionBar();
        initViews();
        setupQueryHead();
    }

    private void setupQueryHead() {
        queryHead.setQueryHeadListener(new QueryHeadLayout.QueryHeadListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onQuery(String queryContent, boolean isQueryBtn) {
                // Clearing first keeps the matches of one query from piling onto those of the
                // next.
                friends.clear();
                if (!TextUtils.isEmpty(queryContent)) {
                    queryHead.setQueryBtn(true);
                    searchFriends(queryContent);
                } else {
                    queryHead.setQueryBtn(false);
                    adapter.notifyDataSetChanged();
                    friendList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void searchFriends(String searchText) {
        try {
            // The current user's rooms are read again on every query rather than cached; an
            // exception stops the loop, and whatever matched up to then is still shown.
            List<Friend> allFriends = FriendDao.getInstance().getAllRooms(coreManager.getSelf().getUserId());
            for (Friend friend : allFriends) {
                // A room matches on its remark name when one is set, otherwise on its nickname.
                // The test is a case-sensitive substring check, so the remark "Team Blue" matches
                // "Blue" but not "blue", and the nickname is never checked once a remark name
                // exists.
                String friendName = !TextUtils.isEmpty(friend.getRemarkName()) ? friend.getRemarkName() : friend.getNickName();
                if (friendName.contains(searchText)) {
                    friends.add(friend);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 更新列表
        if (friends != null && friends.size() > 0) {
            friendList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            friendList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        adapter.setNewData(friends);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        queryHead = findViewById(R.id.ql_head);
        friendList = findViewById(R.id.rl_friend);
        cancelText = findViewById(R.id.tv_cancel);
        emptyLayout = findViewById(R.id.emptyDataLayout);

        adapter = new FriendListAdapter(0, friends);
        friendList.setAdapter(adapter);
        friendList.setLayoutManager(new LinearLayoutManager(this));

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Finishes any open RoomListActivity before the chat is opened.
                com.blankj.utilcode.util.ActivityUtils.finishActivity(RoomListActivity.class);
                // The outer field is named in full because the listener's own adapter parameter
                // hides it; getData returns the list now shown, so position indexes the current
                // matches.
                Friend friend = (Friend) SelectQueryRoomActivity.this.adapter.getData().get(position);
                Intent intent = new Intent(SelectQueryRoomActivity.this, MucChatActivity.class);
                // MucChatActivity gets the room's userId, its nickname, and isGroupChat set to
                // true.
                intent.putExtra("userId", friend.getUserId());
                intent.putExtra("nickName", friend.getNickName());
                intent.putExtra("isGroupChat", true);
                startActivity(intent);
                // Only rooms with unread messages send the unread-count and message-refresh
                // broadcasts.
                if (friend.getUnReadNum() > 0) {
                    BroadcastHelper.broadcastUnreadChanged(SelectQueryRoomActivity.this);
                    BroadcastHelper.broadcastMsgRefresh(SelectQueryRoomActivity.this);
                }
            }
        });
    }

    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
    }

    private void showFriendDialog() {
        new SelectFriendDialog(mContext, null, null).show();
    }
}
