/*
 * Searches the signed-in user's saved friends by text and lists the matches; tapping one opens a
 * chat with that friend. A query from the QueryHeadLayout listener clears the shared friends list.
 * searchFriends then fills it from FriendDao, keeps only rows whose displayed name contains the
 * text, and switches between the list and the empty-data view. The adapter is built on that same
 * list, so every clear or add changes what it renders once it is notified. Tapping a row launches
 * ChatActivity and closes this screen.
 */
package com.lc.sky.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.QueryHeadLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NewSearchFriendsActivity extends BaseActivity {
    @BindView(R.id.searchEt)
    EditText searchEt;
    @BindView(R.id.canelTv)
    TextView canelTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyDataLayout)
    EmptyDataLayout emptyDataLayout;
    @BindView(R.id.ql_head)
    QueryHeadLayout ql_head;

    /**
     * Backing list handed to the adapter at construction. onQuery clears it and searchFriends
     * appends to it, so it is the one source for both the rows and the click positions.
     */
    private List<Friend> friends = new ArrayList<>();
    private BaseQuickAdapter<Friend, BaseViewHolder> searchAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search_friends);
        setupViews();
        hideActionBar();
    }


    private void setupViews() {
        ql_head.setQueryHeadListener(new QueryHeadLayout.QueryHeadListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onQuery(String s, boolean fromScan) {
                // Cleared before either branch, so an empty query also drops the previous results.
                friends.clear();
                if (!TextUtils.isEmpty(s)) {
                    ql_head.setQueryBtn(true);
                    searchFriends(s);
                } else {
                    ql_head.setQueryBtn(false);
                    // Only the adapter is refreshed here; the visibility of the list and the empty
                    // view stays as the last search set it.
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
        searchAdapter = new BaseQuickAdapter<Friend, BaseViewHolder>(R.layout.select_query_friend, friends) {
            @Override
            protected void convert(BaseViewHolder helper, Friend item) {
                RoundedImageView imageView = (RoundedImageView) helper.getView(R.id.civ_user);
                AvatarLoader.getInstance().displayAvatar(item.getUserId(), imageView);
                // A non-empty remark name wins over the nickname, the same rule searchFriends
                // filters on.
                helper.setText(R.id.nick_name_tv, !TextUtils.isEmpty(item.getRemarkName()) ? item.getRemarkName() : item.getNickName());
                // Writing an empty string when there is no phone resets text left over from a
                // recycled row.
                if (!TextUtils.isEmpty(item.getToPhone()))
                    helper.setText(R.id.tv_phone, item.getToPhone());
                else
                    helper.setText(R.id.tv_phone, "");
            }
        };

        recyclerView.setAdapter(searchAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the same list the adapter shows, because searchFriends
                // passes this list to setNewData.
                Friend item = friends.get(position);
                Intent intent = new Intent(NewSearchFriendsActivity.this, ChatActivity.class);
                intent.putExtra("friend", item);
                // This screen sends false here, while the message search screen sends true.
                intent.putExtra("isserch", false);
                startActivity(intent);
                // Finishing after the chat starts means going back skips this search screen.
                finish();
            }
        });
    }

    private void hideActionBar() {
        getSupportActionBar().hide();
    }

    private void searchFriends(String content) {
        try {
            String userId = coreManager.getSelf().getUserId();
            List<Friend> list = FriendDao.getInstance().searchFriends(userId, content);
            // DAO rows are filtered again against the name the user actually sees. For example,
            // remark "Bob" with nickname "Robert" and query "Rob" is dropped, because the shown
            // name "Bob" lacks "Rob". String.contains makes the match case-sensitive.
            for (Friend friend : list) {
                // Match against the name shown in the list: remark name if set, else nickname
                String name = !TextUtils.isEmpty(friend.getRemarkName())
                        ? friend.getRemarkName() : friend.getNickName();
                if (!name.contains(content)) continue;
                friends.add(friend);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (friends.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyDataLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyDataLayout.setVisibility(View.VISIBLE);

        }
        // The same list object is passed, so this rebinds the adapter to the list it already
        // holds.
        searchAdapter.setNewData(friends);
        searchAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.canelTv)
    public void onViewClicked(View view) {
        // The id check keeps the handler tied to the cancel view.
        if(view.getId() == R.id.canelTv) {
            finish();
        }
    }
}
