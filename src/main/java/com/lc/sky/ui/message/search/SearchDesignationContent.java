/*
 * Lists one chat's stored messages of the type in the "type" extra, one line of text each. The
 * work is done by the static show(), which SearchImageVideoContent reuses with two types. show()
 * reads the chat id from the calling activity's own "userId" extra, so any caller must be started
 * with that extra.
 */
package com.lc.sky.ui.message.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.view.EmptyDataLayout;
import com.lc.sky.view.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat's stored messages of one kind ("type": files, links, music or payments), the newest first.
 */
public class SearchDesignationContent extends BaseActivity {
    TitleBarLayout titleBarLayout;
    RecyclerView mRecyclerView;
    EmptyDataLayout emptyDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_designation_content);
        getSupportActionBar().hide();
        // -1 is passed as the second type, so the rows come from the one requested type. A missing
        // "type" extra gives 0.
        show(this, mRecyclerView, emptyDataLayout, getIntent().getIntExtra("type", 0), -1);
    }

    /**
     * Fills the list with the chat's messages of either type, or shows the empty view.
     */
    static void show(BaseActivity activity, RecyclerView list, View empty, int type, int otherType) {
        List<String> rows = new ArrayList<>();
        // The chat id is taken from the activity's intent rather than a parameter, so each
        // caller's intent must carry "userId".
        for (ChatMessage message : SearchChatHistoryActivity.messages(activity, activity.getIntent().getStringExtra("userId"))) {
            if (message.getType() == type || message.getType() == otherType) {
                // A message with a file path shows the path, and any other message shows its
                // content.
                rows.add(message.getFilePath() != null ? message.getFilePath() : message.getContent());
            }
        }
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter captures rows and is built once, so the list does not follow later changes
        // to the database.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created
                // around the inflated row.
                return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        // The empty view shows exactly when no message matched either type.
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
