/*
 * Searches the local chat history of all my friends and all my rooms for a key. Each matching
 * message shows as a row with the chat's avatar and name and the message text with the key
 * highlighted. searchItems gathers the hits, and the superclass keeps them in items under its
 * limit. A tapped row opens the matching single or group chat, then tells the click listener.
 */
package com.lc.sky.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.message.ChatActivity;
import com.lc.sky.ui.message.MucChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat-history section of the combined search: each message of a friend's or a room's chat
 * that contains the key.
 */
class MessageSearchModule extends SearchResultAdapter<MessageSearchModule.MessageViewHolder, Friend> {
    private final Context context;
    private final String userId;

    /**
     * Uses the superclass default limit.
     */
    MessageSearchModule(Context context, String userId, SearchClickListener listener) {
        this(context, userId, DEFAULT_LIMIT, listener);
    }

    MessageSearchModule(Context context, String userId, int limit, SearchClickListener listener) {
        super(limit, listener);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public List<Friend> searchItems(String key) throws Exception {
        // Friends come first, then rooms, so hits keep that order; within a chat, hits keep the
        // order the message table returns them.
        List<Friend> chats = new ArrayList<>(FriendDao.getInstance().getAllFriends(userId));
        chats.addAll(FriendDao.getInstance().getAllRooms(userId));
        List<Friend> hits = new ArrayList<>();
        for (Friend chat : chats) {
            // Each hit is a Friend carrying one message in its content, so a chat with three
            // matching messages adds three rows.
            hits.addAll(MessageDao.getInstance().searchMessages(chat, key));
        }
        return hits;
    }

    @Override
    public int getTitle() {
        return R.string.search_result_message;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result_contacts, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Friend hit = items.get(position);
        AvatarLoader.getInstance().displayAvatar(hit.getUserId(), holder.avatar);
        holder.nameView.setText(hit.getShowName());
        highlightKeyword(holder.contentView, hit.getContent());
        holder.itemView.setOnClickListener(v -> openChat(hit));
    }

    private void openChat(Friend hit) {
        Intent intent;
        // Room flag 1 marks a group chat, opened by its id and nickname; any other value opens a
        // single chat with the whole Friend.
        if (hit.getRoomFlag() == 1) {
            intent = new Intent(context, MucChatActivity.class);
            intent.putExtra("userId", hit.getUserId());
            intent.putExtra("nickName", hit.getNickName());
            intent.putExtra("isGroupChat", true);
        } else {
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("friend", hit);
        }
        context.startActivity(intent);
        // Called after startActivity, once the chat has been launched.
        fireClickListener();
    }

    /**
     * Reuses the contacts result layout: avatar, name and the highlighted text.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nameView;
        final TextView contentView;

        MessageViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivAvatar);
            nameView = itemView.findViewById(R.id.tvName);
            contentView = itemView.findViewById(R.id.tvContent);
        }
    }
}
