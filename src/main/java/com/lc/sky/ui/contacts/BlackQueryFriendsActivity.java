/*
 * Searches the user's friends by name and returns the chosen one to the caller. Each query clears
 * the result list. Non-empty text runs searchFriends, which asks FriendDao for matches, keeps
 * those whose display name contains the text, and toggles between the list and the empty layout.
 * Tapping a row puts that Friend into the launching intent as the "friend" extra, sets RESULT_OK
 * and finishes. Cancel finishes without a result.
 */
package com.lc.sky.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.me.member.FriendSelectAdapter;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.QueryHeadLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BlackQueryFriendsActivity extends BaseActivity {

    RecyclerView resultList;
    FriendSelectAdapter friendAdapter;
    QueryHeadLayout queryHead;
    EmptyDataLayout emptyLayout;
    TextView cancelButton;
    /**
     * Backing list for the results; cleared at the start of every query and refilled by
     * searchFriends.
     */
    private List<Friend> friends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_search);
        friends = new ArrayList<>();
        hideActionBar();
        initViews();
        setupQueryHead();
    }

    private void setupQueryHead() {
        queryHead.setQueryHeadListener(new QueryHeadLayout.QueryHeadListener() {
            @Override
            public void onCancel() {
                BlackQueryFriendsActivity.this.finish();
            }

            @Override
            public void onQuery(String text, boolean confirm) {
                // Cleared first so results never mix between queries.
                friends.clear();
                if (!TextUtils.isEmpty(text)) {
                    queryHead.setQueryBtn(true);
                    searchFriends(text);
                } else {
                    queryHead.setQueryBtn(false);
                    friendAdapter.notifyDataSetChanged();
                    if (friends != null && friends.size() > 0) {
                        resultList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);

                    } else {
                        resultList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * The display name is the remark when set, else the nickname. The match is a plain
     * case-sensitive contains, e.g. text "An" keeps "Anna" but not "anna".
     */
    private void searchFriends(String text) {
        try {
            List<Friend> mList = FriendDao.getInstance().searchFriends(coreManager.getSelf().getUserId(), text);
            // 如果备注不为空，则以备注为主
            for (Friend friend : mList) {
                String name = TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName();
                if (name.contains(text)) {
                    friends.add(friend);
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (friends != null && friends.size() > 0) {
            resultList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

        } else {
            resultList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        friendAdapter.setData(friends);
        friendAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        queryHead = (QueryHeadLayout) findViewById(R.id.ql_head);
        emptyLayout = (EmptyDataLayout) findViewById(R.id.emptyDataLayout);
        resultList = (RecyclerView) findViewById(R.id.rl_friend);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        // Created without data; searchFriends supplies each result list through setData.
        friendAdapter = new FriendSelectAdapter(0, null);
        resultList.setAdapter(friendAdapter);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        friendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Friend friend = (Friend) friendAdapter.getData().get(position);
                // Reuses the launching intent, so the caller gets its own extras back along with
                // "friend".
                Intent intent = getIntent();
                intent.putExtra("friend", friend);
                setResult(RESULT_OK, intent);
                finish();
            }

        });

    }


    private void hideActionBar() {
        getSupportActionBar().hide();
    }
}
