/*
 * Backs a RecyclerView in which an optional header view sits at position 0 and pushes every friend
 * down by headerCount(). Each friend row reads its letter and the previous friend's letter to
 * decide whether to show a section heading, and delete and open actions are bound per row.
 * getPositionForSection returns positions already shifted by the header, ready for scrolling.
 */
package com.lc.sky.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.ui.other.BasicInfoActivity;

import java.util.List;

/**
 * The friends tab's list: an optional header, then the friends sorted by letter, each row with a
 * letter heading where its letter starts and a delete button in its slide-out menu; a tap on a row
 * opens that friend's profile.
 */
public class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FRIEND = 1;

    private final Activity activity;
    private final OnFriendDeleteListener deleteListener;
    private List<BaseSortModel<Friend>> friends;
    /**
     * Null until addHeaderView is called; headerCount() turns this into 0 or 1 for all position
     * arithmetic.
     */
    private View headerView;

    public FriendListAdapter(Activity activity, List<BaseSortModel<Friend>> friends, OnFriendDeleteListener deleteListener) {
        this.activity = activity;
        this.friends = friends;
        this.deleteListener = deleteListener;
    }

    public void addHeaderView(View header) {
        // Gives the header full width and wrapped height, since a view made outside the
        // RecyclerView may carry layout params it cannot use.
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView = header;
        notifyDataSetChanged();
    }

    public void setData(List<BaseSortModel<Friend>> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    /**
     * The adapter position of the first friend whose letter is the given one, or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < friends.size(); i++) {
            // Assumes each friend has a non-empty first letter; the comparison is exact, with no
            // case folding.
            if (friends.get(i).getFirstLetter().charAt(0) == section) {
                // Adds the header offset: with a header, the first "A" friend at list index 0 is
                // adapter position 1.
                return i + headerCount();
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_FRIEND;
    }

    @Override
    public int getItemCount() {
        return headerCount() + friends.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header type returns the same single view each time, which works because only
        // position 0 ever has that type.
        View view = viewType == TYPE_HEADER ? headerView
                : LayoutInflater.from(activity).inflate(R.layout.item_friend_list, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding; its content belongs to whoever supplied it.
        if (position < headerCount()) {
            return;
        }
        // Converts the adapter position back to a list index: with a header, position 3 is friend
        // 2.
        int index = position - headerCount();
        Friend friend = friends.get(index).getBean();
        View row = holder.itemView;
        // Puts the row back to its closed position, since a recycled row may still be slid open to
        // show its delete button.
        row.scrollTo(0, 0);
        TextView catalog = row.findViewById(R.id.catalog);
        String letter = friends.get(index).getFirstLetter();
        // Shows the heading only on the first friend of each letter: for letters A, A, B, index 0
        // and index 2 get headings and index 1 does not.
        boolean first = index == 0 || !letter.equals(friends.get(index - 1).getFirstLetter());
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(letter);
        ((TextView) row.findViewById(R.id.nick_name_tv)).setText(friend.getShowName());
        AvatarLoader.getInstance().displayAvatar(friend.getUserId(), (ImageView) row.findViewById(R.id.avatar_img));
        // Deletion is left to the listener; this adapter neither removes the friend nor refreshes
        // itself.
        row.findViewById(R.id.delete_tv).setOnClickListener(v -> deleteListener.onDelete(friend));
        row.setOnClickListener(v -> BasicInfoActivity.start(activity, friend.getUserId()));
    }

    public interface OnFriendDeleteListener {
        void onDelete(Friend friend);
    }
}
