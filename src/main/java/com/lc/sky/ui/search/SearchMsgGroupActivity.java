/*
 * Searches stored chat history across the user's group rooms for a keyword and lists matching
 * conversations. Tapping a row opens MucChatActivity with the room's id, name and chat-record
 * timeout in search mode. Like the friend search, each query refills the one results list shared
 * with groupAdapter. The room list is fetched once and cached. The item click listener is
 * registered in onCreate, after the adapter is created.
 */
package com.lc.sky.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.MsgItem;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.message.MucChatActivity;
import com.lc.sky.view.QueryHeadLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天信息群组搜索
 */
public class SearchMsgGroupActivity extends BaseActivity {

    @BindView(R.id.rl_friends)
    RecyclerView rlFriends;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.ql_head)
    QueryHeadLayout ql_head;
    @BindView(R.id.layout_back)
    ImageView layout_back;
    private String searchKey;
    private List<Friend> friends;
    /**
     * This is shared by reference with groupAdapter, and each query clears and refills it.
     */
    private List<MsgItem> results = new ArrayList<>();
    GroupMsgSearchAdapter groupAdapter;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_msg_group);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        searchKey = getIntent().getStringExtra("searcherStr");
        userId = coreManager.getSelf().getUserId();

        rlFriends.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        groupAdapter = new GroupMsgSearchAdapter(0, results);
        rlFriends.setAdapter(groupAdapter);
        setListeners();
        if (!TextUtils.isEmpty(searchKey)) {
            ql_head.setTextString(searchKey);
        }
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int postion) {
                Intent intent = new Intent(SearchMsgGroupActivity.this, MucChatActivity.class);
                // The room is passed as separate "userId" and "nickName" extras rather than as a
                // Friend object, unlike the friend search screen.
                intent.putExtra("userId", groupAdapter.getData().get(postion).getFriend().getUserId());
                intent.putExtra("nickName", groupAdapter.getData().get(postion).getFriend().getNickName());
                intent.putExtra("isserch",true);
                intent.putExtra("jilu_id",groupAdapter.getData().get(postion).getFriend().getChatRecordTimeOut());
                startActivity(intent);
            }
        });
    }

    private void setListeners() {
        ql_head.setQueryHeadListener(new QueryHeadLayout.QueryHeadListener() {
            @Override
            public void onCancel() {
                SearchMsgGroupActivity.this.finish();
            }

            @Override
            public void onQuery(String data, boolean isInput) {
                // An empty query hides the list but does not clear the adapter's data.
                if (TextUtils.isEmpty(data)) {
                    ql_head.setQueryBtn(false);
                    rlFriends.setVisibility(View.GONE);
                } else {
                    ql_head.setQueryBtn(true);
                    searchFriends(data);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMsgGroupActivity.this.finish();
            }
        });

    }

    /**
     * 群组消息搜索
     * @param key
     */
    private void searchFriends(String key) {
        //好友列表
        if (friends == null) {
            // Rooms are loaded only on the first query and reused afterwards. Rooms joined later
            // are missed until the activity is recreated.
            friends = FriendDao.getInstance().getAllRooms(userId);
        }

        results.clear();
        for (int i = 0; i < friends.size(); i++) {
            Friend friend = friends.get(i);
            List<Friend> tmp = MessageDao.getInstance().searchMessages(friend, key);
            if (tmp != null && tmp.size() > 0) {
                for (int j = 0; j < tmp.size(); j++) {
                    // Only entries with roomFlag 1 are kept, which is the reverse of the friend
                    // search. Each kept item stores the full hit count for that room, including
                    // any entries that were not kept.
                    if (tmp.get(j).getRoomFlag()==1){
                        MsgItem msgItem = new MsgItem();
                        msgItem.setFriend(tmp.get(j));
                        msgItem.setCount(tmp.size());
                        results.add(msgItem);
                    }
                }
            }
        }

        // setDataWithKeyword runs in both branches, so an empty result set also replaces any rows
        // shown before.
        if (results.size() > 0) {
            rlFriends.setVisibility(View.VISIBLE);
            groupAdapter.setDataWithKeyword(results,key);
        } else {
            rlFriends.setVisibility(View.GONE);
            groupAdapter.setDataWithKeyword(results,key);
        }
    }
}
