/*
 * Adds tap-to-tick on top of SortedFriendAdapter. It keeps its own reference to the current list
 * so the click handler can reach the tapped friend. A tap flips that friend's check flag and feeds
 * the same list back through setData, which refreshes the parent adapter and notifies the listener
 * with the whole list.
 */
package com.lc.sky.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lc.sky.bean.Friend;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.ui.me.member.SortedFriendAdapter;

import java.util.List;

/**
 * The sorted friend list whose rows toggle their own tick; each change (a tap or new data) is
 * handed to the listener with the whole list.
 */
public class FriendSortAdapter2 extends SortedFriendAdapter {
    private List<BaseSortModel<Friend>> friends;
    private OnListChangedListener listener;

    public interface OnListChangedListener {
        void onListChanged(List<BaseSortModel<Friend>> friends);
    }

    public FriendSortAdapter2(Context context, List<BaseSortModel<Friend>> friends) {
        super(context, friends);
        this.friends = friends;
    }

    public void setOnListChangedListener(OnListChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(List<BaseSortModel<Friend>> friends) {
        // Updated before super.setData so that the click handlers bound during the refresh see the
        // new list.
        this.friends = friends;
        super.setData(friends);
        if (listener != null) {
            listener.onListChanged(friends);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(v -> {
            // Uses the position captured when the row was bound; any data change goes through
            // setData and rebinds the rows, so the index stays current.
            Friend friend = friends.get(position).getBean();
            friend.setCheck(!friend.isCheck());
            // Goes through setData instead of a bare refresh so that the listener also hears about
            // the tap.
            setData(friends);
        });
        return view;
    }
}
