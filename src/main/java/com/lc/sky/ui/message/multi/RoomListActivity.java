/*
 * Lists the user's rooms from the local friend table and opens a tapped room in MucChatActivity as
 * a group chat. Two header links open the group notification screen and the room search. The list
 * is read once in onCreate, so rooms joined or left while this screen is open appear only after it
 * is reopened.
 */
package com.lc.sky.ui.message.multi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.groupchat.FriendListAdapter;
import com.lc.sky.ui.groupchat.SelectQueryRoomActivity;
import com.lc.sky.ui.message.GroupNotificationActivity;
import com.lc.sky.ui.message.MucChatActivity;

/**
 * My groups, from the friends tab's group entry (which also counts the join requests waiting):
 * a tap opens the group's chat; from here the requests and the search by name are reached.
 */
public class RoomListActivity extends BaseActivity {

    /**
     * A plain start with no extras: the rooms are found through the signed-in user, not through
     * the intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RoomListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_list);
        getSupportActionBar().hide();
        findViewById(R.id.tv_search_room).setOnClickListener(v -> startActivity(new Intent(this, SelectQueryRoomActivity.class)));
        findViewById(R.id.tv_group_notification).setOnClickListener(v -> startActivity(new Intent(this, GroupNotificationActivity.class)));
        RecyclerView list = findViewById(R.id.rv_room);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Rooms are read from FriendDao for the signed-in user's id, so the list holds only what
        // the local database has stored.
        FriendListAdapter adapter = new FriendListAdapter(0, FriendDao.getInstance().getAllRooms(coreManager.getSelf().getUserId()));
        adapter.setOnItemClickListener((a, view, position) -> {
            // The row is read from the adapter's own data, so the tapped position always matches
            // the Friend that was shown.
            Friend room = (Friend) a.getData().get(position);
            Intent intent = new Intent(this, MucChatActivity.class);
            // A room's userId is what MucChatActivity receives as "userId". "isGroupChat" true
            // makes it open the chat as a room.
            intent.putExtra("userId", room.getUserId());
            intent.putExtra("nickName", room.getNickName());
            intent.putExtra("isGroupChat", true);
            startActivity(intent);
        });
        list.setAdapter(adapter);
    }
}
