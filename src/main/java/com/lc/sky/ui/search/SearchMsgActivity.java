/*
 * Searches chat messages across all of the signed-in user's friends and rooms and shows short
 * previews in two sections: one-to-one chats and group chats. Each section links to a fuller
 * screen for its type. A query from the QueryHeadLayout listener runs searchMessages, which asks
 * MessageDao about each conversation and splits the hits by room flag into groupItems and
 * friendItems, capped at four and three. It then sets the visibility of the sections, the divider
 * and the empty view from those counts. Tapping a preview opens ChatActivity or MucChatActivity
 * for the matched entry, and the conversation list is read from FriendDao once and reused for
 * later queries.
 */
package com.lc.sky.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.MsgItem;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.ui.message.MucChatActivity;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.QueryHeadLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchMsgActivity extends BaseActivity {

    @BindView(R.id.rl_friends)
    RecyclerView rlFriends;
    @BindView(R.id.rl_group)
    RecyclerView rlGroup;
    @BindView(R.id.rl_friend_more)
    RelativeLayout rl_friend_more;
    @BindView(R.id.rl_group_more)
    RelativeLayout rl_group_more;
    @BindView(R.id.ll_frends)
    LinearLayout ll_frends;
    @BindView(R.id.ll_group)
    LinearLayout ll_group;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.emptyDataLayout)
    EmptyDataLayout emptyDataLayout;
    @BindView(R.id.ql_head)
    QueryHeadLayout ql_head;
    @BindView(R.id.iv_line)
    View iv_line;

    /**
     * Preview lists passed to the adapters through setDataWithKeyword and cleared at the start of
     * each search.
     */
    private List<MsgItem> friendItems = new ArrayList<>();
    private List<MsgItem> groupItems = new ArrayList<>();
    /**
     * Null until the first search; after that it holds friends followed by rooms for the life of
     * the activity.
     */
    private List<Friend> friends;
    String userId;

    MsgHistorySearchAdapter friendAdapter;
    private GroupMsgSearchAdapter groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_msg);
        // Views must be bound before setupListeners and the adapter setup below touch them.
        ButterKnife.bind(this);
        getSupportActionBar().hide();

        setupListeners();
        // Both sections start hidden until a search finds something.
        ll_frends.setVisibility(View.GONE);
        ll_group.setVisibility(View.GONE);
        userId = coreManager.getSelf().getUserId();

        rlFriends.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        friendAdapter = new MsgHistorySearchAdapter(0, friendItems);
        rlFriends.setAdapter(friendAdapter);

        rlGroup.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        groupAdapter = new GroupMsgSearchAdapter(0, groupItems);
        rlGroup.setAdapter(groupAdapter);

        friendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchMsgActivity.this, ChatActivity.class);
                intent.putExtra("friend", friendAdapter.getData().get(position).getFriend());
                intent.putExtra("isserch", true);
                // Along with the friend, sends the matched entry's chat record timeout value under
                // "jilu_id".
                intent.putExtra("jilu_id", friendAdapter.getData().get(position).getFriend().getChatRecordTimeOut());
                startActivity(intent);
            }
        });

        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchMsgActivity.this, MucChatActivity.class);
                // The group chat screen gets the room's id and name as separate extras instead of
                // the Friend object.
                intent.putExtra("userId", groupAdapter.getData().get(position).getFriend().getUserId());
                intent.putExtra("nickName", groupAdapter.getData().get(position).getFriend().getNickName());
                intent.putExtra("isserch", true);
                intent.putExtra("jilu_id", groupAdapter.getData().get(position).getFriend().getChatRecordTimeOut());
                startActivity(intent);
            }
        });
    }

    private void setupListeners() {
        ql_head.setQueryHeadListener(new QueryHeadLayout.QueryHeadListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onQuery(String s, boolean fromScan) {
                // Empty text hides both sections and the divider and shows the empty view; the
                // adapters keep their data.
                if (TextUtils.isEmpty(s)) {
                    ll_frends.setVisibility(View.GONE);
                    ll_group.setVisibility(View.GONE);
                    iv_line.setVisibility(View.GONE);
                    ql_head.setQueryBtn(false);
                    emptyDataLayout.setVisibility(View.VISIBLE);
                } else {
                    ql_head.setQueryBtn(true);
                    searchMessages(s);
                }
            }
        });

        rl_friend_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchMsgActivity.this, SearchMsgFriendActivity.class);
                // The "more" screens get the current header text as searcherStr.
                intent.putExtra("searcherStr", ql_head.getTextString());
                com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
            }
        });

        rl_group_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchMsgActivity.this, SearchMsgGroupActivity.class);
                intent.putExtra("searcherStr", ql_head.getTextString());
                com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
            }
        });
    }

    private void searchMessages(String content) {
        List<Friend> friends1 = new ArrayList<>();
        // The first query loads all friends and then appends all rooms, so later queries skip the
        // database for the conversation list.
        if (friends == null) {
            friends = FriendDao.getInstance().getAllFriends(userId);
            friends.addAll(FriendDao.getInstance().getAllRooms(userId));
        }
        groupItems.clear();
        friendItems.clear();
        for (int i = 0; i < friends.size(); i++) {
            Friend friend = friends.get(i);

            // Each returned Friend is one hit in this conversation, and the list size becomes the
            // count on every item built from it.
            List<Friend> msgTips = MessageDao.getInstance().searchMessages(friend, content);
            if (msgTips != null && msgTips.size() > 0) {
                for (int j = 0; j < msgTips.size(); j++) {
                    // Room flag 1 sends a hit to the group section; any other value sends it to
                    // the friend section.
                    if (msgTips.get(j).getRoomFlag() == 1) {
                        // The caps apply across all conversations in loop order, so early
                        // conversations can fill a preview. For example, a friend with 5 hits adds
                        // three friend items, each with count 5, and later friends add none.
                        if (groupItems.size() < 4) {
                            MsgItem msgItem = new MsgItem();
                            msgItem.setFriend(msgTips.get(j));
                            msgItem.setCount(msgTips.size());
                            groupItems.add(msgItem);
                        }
                    } else {
                        if (friendItems.size() < 3) {
                            MsgItem msgItem = new MsgItem();
                            msgItem.setFriend(msgTips.get(j));
                            msgItem.setCount(msgTips.size());
                            friendItems.add(msgItem);
                        }
                    }
                }
            }
        }

        // This first pass makes both sections visible and shows the divider only when both have
        // items; the blocks below then hide whichever section is empty.
        if (friendItems.size() <= 0 && groupItems.size() <= 0) {
            ll_frends.setVisibility(View.GONE);
            ll_group.setVisibility(View.GONE);
            iv_line.setVisibility(View.GONE);
            emptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            ll_frends.setVisibility(View.VISIBLE);
            ll_group.setVisibility(View.VISIBLE);
            if (friendItems.size() > 0 && groupItems.size() > 0) {
                iv_line.setVisibility(View.VISIBLE);
            } else {
                iv_line.setVisibility(View.GONE);
            }
            emptyDataLayout.setVisibility(View.GONE);
        }

        if (groupItems.size() > 0) {
            ll_group.setVisibility(View.VISIBLE);
            // The adapter gets the list and keyword in both branches, so an empty section also
            // loses its old rows.
            groupAdapter.setDataWithKeyword(groupItems, content);
        } else {
            ll_group.setVisibility(View.GONE);
            groupAdapter.setDataWithKeyword(groupItems, content);
        }

        if (friendItems.size() > 0) {
            ll_frends.setVisibility(View.VISIBLE);
            friendAdapter.setDataWithKeyword(friendItems, content);
        } else {
            ll_frends.setVisibility(View.GONE);
            friendAdapter.setDataWithKeyword(friendItems, content);
        }
    }
}
