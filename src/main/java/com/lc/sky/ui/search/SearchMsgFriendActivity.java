/*
 * Searches the stored chat history of one-to-one contacts for a keyword and lists the matching
 * conversations. Tapping a row opens ChatActivity in search mode. Each query clears and refills
 * the single results list that the adapter was built on. The friend list is loaded once and reused
 * for later queries. onCreate must create friendAdapter before setListeners, because setListeners
 * registers the item click listener on it.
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
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.view.QueryHeadLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天信息好友搜索
 */
public class SearchMsgFriendActivity extends BaseActivity {

    @BindView(R.id.ql_head)
    QueryHeadLayout ql_head;
    @BindView(R.id.rl_friends)
    RecyclerView rlFriends;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.layout_back)
    ImageView layout_back;

    private String searchKey;
    private List<Friend> friends;
    /**
     * This is the same list instance handed to the adapter, so searchFriends clears and refills it
     * in place instead of replacing it.
     */
    private List<MsgItem> results = new ArrayList<>();
    MsgHistorySearchAdapter friendAdapter;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_msg_friend);
        ButterKnife.bind(this);
        getSupportActionBar().hide();
        searchKey = getIntent().getStringExtra("searcherStr");
        userId = coreManager.getSelf().getUserId();
        rlFriends.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        friendAdapter = new MsgHistorySearchAdapter(0, results);
        rlFriends.setAdapter(friendAdapter);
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
    }

    private void setListeners() {
        ql_head.setQueryHeadListener(new QueryHeadLayout.QueryHeadListener() {
            @Override
            public void onCancel() {
                SearchMsgFriendActivity.this.finish();
            }

            @Override
            public void onQuery(String data, boolean isInput) {
                // An empty query hides the list but leaves the last results in the adapter.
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
                SearchMsgFriendActivity.this.finish();
            }
        });
        friendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int postion) {
                Intent intent = new Intent(SearchMsgFriendActivity.this, ChatActivity.class);
                // The row is looked up by position in the adapter's current data. The friend's
                // chat-record timeout is passed as "jilu_id" together with the "isserch" flag.
                intent.putExtra("friend", friendAdapter.getData().get(postion).getFriend());
                intent.putExtra("isserch",true);
                intent.putExtra("jilu_id",friendAdapter.getData().get(postion).getFriend().getChatRecordTimeOut());
                startActivity(intent);
            }
        });
    }

    /**
     * 好友搜索
     *
     * @param key
     */
    private void searchFriends(String key) {
        //好友列表
        if (friends == null) {
            // The friend list is fetched lazily on the first query and then cached for the life of
            // the activity. Friends added afterwards are not searched until the activity is
            // recreated.
            friends = FriendDao.getInstance().getAllFriends(userId);
        }
        results.clear();
        for (int i = 0; i < friends.size(); i++) {
            Friend friend = friends.get(i);
            // Each contact's messages are searched separately. Entries whose roomFlag is 1 are
            // skipped. Every kept entry records tmp.size() as its count, and that size includes
            // skipped entries. For example, 3 hits with one room entry give 2 items, each with
            // count 3.
            List<Friend> tmp = MessageDao.getInstance().searchMessages(friend, key);
            if (tmp != null && tmp.size() > 0) {
                for (int j = 0; j < tmp.size(); j++) {
                    if (tmp.get(j).getRoomFlag()!=1){
                        MsgItem msgItem = new MsgItem();
                        msgItem.setFriend(tmp.get(j));
                        msgItem.setCount(tmp.size());
                        results.add(msgItem);
                    }
                }
            }
        }
        // Both branches pass the results to the adapter, so a search with no matches also clears
        // the rows shown before.
        if (results.size() > 0) {
            rlFriends.setVisibility(View.VISIBLE);
            friendAdapter.setDataWithKeyword(results, key);
        } else {
            rlFriends.setVisibility(View.GONE);
            friendAdapter.setDataWithKeyword(results, key);
        }
    }
}
