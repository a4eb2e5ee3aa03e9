/*
 * Finds group chats whose name contains the search key, or, failing that, one with a member that
 * RoomMemberDao matches to the key. The results appear under the room results title. The base
 * SearchResultAdapter calls searchItems and binds its stored items. Each row highlights the
 * keyword in the room name and, for member matches, in a reason line. Tapping a row opens the
 * group chat and then notifies the search click listener.
 */
package com.lc.sky.ui.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.message.MucChatActivity;
import com.lc.sky.view.HeadView;

import java.util.ArrayList;
import java.util.List;

class RoomSearchAdapter extends SearchResultAdapter<RoomSearchAdapter.RoomViewHolder, RoomSearchAdapter.RoomSearchItem> {
    private Context context;
    /**
     * Holds the rooms of ownerId, loaded from FriendDao on the first search and reused by every
     * later search on this adapter instance.
     */
    private List<Friend> friends;
    private String ownerId;

    @Override
    public int getTitle() {
        return R.string.search_result_room;
    }

    RoomSearchAdapter(Context context, String ownerId, SearchResultAdapter.SearchClickListener listener) {
        // Shows at most three rooms before the base adapter reveals its more view.
        this(context, ownerId, 3, listener);
    }

    RoomSearchAdapter(Context context, String ownerId, int limit, SearchResultAdapter.SearchClickListener listener) {
        super(limit, listener);
        this.context = context;
        this.ownerId = ownerId;
    }

    @Override
    public List<RoomSearchItem> searchItems(String key) throws Exception {
        List<RoomSearchItem> items = new ArrayList<>();
        if (this.friends == null) {
            this.friends = FriendDao.getInstance().getAllRooms(this.ownerId);
        }
        // Each room yields at most one item. A name match takes precedence, and the member lookup
        // runs only when the name does not contain the key.
        for (Friend room : this.friends) {
            if (room.getNickName().contains(key)) {
                RoomSearchItem item = new RoomSearchItem();
                item.friend = room;
                items.add(item);
            } else {
                // the room name does not match, so look for a matching member
                RoomMember member = RoomMemberDao.getInstance().findMember(room, key);
                if (member != null) {
                    RoomSearchItem item2 = new RoomSearchItem();
                    item2.friend = room;
                    // The reason text is formatted with the user name of the member that
                    // findMember returned; bind shows it only when it is non-empty.
                    item2.reason = this.context.getString(R.string.search_result_reason_contains, member.getUserName());
                    items.add(item2);
                }
            }
        }
        return items;
    }

    /**
     * friend is always set; reason stays null for rooms matched by name.
     */
    class RoomSearchItem {
        Friend friend;
        String reason;
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_search_result_room, parent, false));
    }

    @Override
    public void onBindViewHolder(RoomViewHolder viewHolder, int i) {
        viewHolder.bind(this.items.get(i));
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {
        TextView contentView = ((TextView) this.itemView.findViewById(R.id.tvContent));
        HeadView ivAvatar = ((HeadView) this.itemView.findViewById(R.id.ivAvatar));
        TextView nameView = ((TextView) this.itemView.findViewById(R.id.tvName));

        RoomViewHolder(View itemView) {
            super(itemView);
        }

        void bind(RoomSearchItem item) {
            // The click listener is reattached on every bind so that a recycled holder opens the
            // room it currently shows.
            this.itemView.setOnClickListener(v -> onItemClick(item, v));
            AvatarLoader.getInstance().displayAvatar(item.friend.getUserId(), this.ivAvatar.getHeadImage());
            RoomSearchAdapter.this.highlightKeyword(this.nameView, item.friend.getNickName());
            // Visibility is set on both paths because a recycled holder may still show a reason
            // line left over from an earlier member match.
            if (!TextUtils.isEmpty(item.reason)) {
                this.contentView.setVisibility(View.VISIBLE);
                RoomSearchAdapter.this.highlightKeyword(this.contentView, item.reason);
                return;
            }
            this.contentView.setVisibility(View.GONE);
        }

        private void onItemClick(RoomSearchItem item, View v) {
            Friend room = item.friend;
            Intent intent = new Intent(RoomSearchAdapter.this.context, MucChatActivity.class);
            // The extras carry the room's id and name and mark the chat as a group chat;
            // fireClickListener runs after startActivity.
            intent.putExtra("userId", room.getUserId());
            intent.putExtra("nickName", room.getNickName());
            intent.putExtra("isGroupChat", true);
            RoomSearchAdapter.this.context.startActivity(intent);
            RoomSearchAdapter.this.fireClickListener();
        }
    }
}
