/*
 * Searches the signed-in user's friends for a keyword and shows each match as a row with an avatar
 * and a highlighted nickname. When only the remark name matched, the row also shows a line saying
 * so. searchItems turns FriendDao results into ContactResult objects. Rows are bound from the
 * inherited items list. Tapping a row opens ChatActivity for that friend and then fires the base
 * click listener.
 */
package com.lc.sky.ui.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.ui.message.ChatActivity;

import java.util.ArrayList;
import java.util.List;

class ContactSearchAdapter extends SearchResultAdapter<ContactSearchAdapter.ContactViewHolder, ContactSearchAdapter.ContactResult> {

    private Context context;
    private String userId;

    ContactSearchAdapter(Context context, String userId, SearchClickListener clickListener) {
        // Caps results at 3 by delegating to the four-argument constructor.
        // SearchSingleTypeActivity calls that four-argument constructor by reflection and passes 0
        // for maxCount.
        this(context, userId, 3, clickListener);
    }

    ContactSearchAdapter(Context context, String userId, int maxCount,
                         SearchClickListener clickListener) {
        super(maxCount, clickListener);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public List<ContactResult> searchItems(String keyword) throws Exception {
        List<ContactResult> ret = new ArrayList<>();
        for (Friend friend : FriendDao.getInstance().searchFriends(userId, keyword)) {
            // A reason is attached only when the nickname lacks the keyword but the remark
            // contains it, using case-sensitive String.contains. For example, nickname "Tom",
            // remark "boss" and keyword "bo" give a remark reason. Nickname "Bob" with the same
            // keyword gives no reason.
            if (!friend.getNickName().contains(keyword) && friend.getRemarkName().contains(keyword)) {
                ContactResult result = new ContactResult();
                result.friend = friend;
                result.reason = context.getString(R.string.search_result_reason_remark, friend.getRemarkName());
                ret.add(result);
            } else {
                ContactResult result = new ContactResult();
                result.friend = friend;
                ret.add(result);
            }
        }
        return ret;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_result_contacts, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getTitle() {
        return R.string.search_result_contacts;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nameView;
        TextView contentView;

        ContactViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            contentView = (TextView) itemView.findViewById(R.id.tvContent);
        }

        void bind(ContactResult result) {
            // The listener is set again on every bind, so a recycled holder opens the result it
            // currently shows rather than an earlier one.
            itemView.setOnClickListener(v -> openChat(result, v));

            AvatarLoader.getInstance().displayAvatar(result.friend.getNickName(),
                    result.friend.getUserId(), avatar, true);

            highlightKeyword(nameView, result.friend.getNickName());

            // The content line is hidden when there is no reason, so a recycled row that once
            // showed a remark match does not keep stale text.
            if (!TextUtils.isEmpty(result.reason)) {
                contentView.setVisibility(View.VISIBLE);
                highlightKeyword(contentView, result.reason);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }

        private void openChat(ContactResult result, View view) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("friend", result.friend);
            context.startActivity(intent);
            // The chat is started first, and only then are the adapter's click listeners notified.
            fireClickListener();
        }
    }

    /**
     * reason stays null unless the match came from the remark name alone.
     */
    class ContactResult {
        Friend friend;
        String reason;
    }
}
