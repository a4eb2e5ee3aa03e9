/*
 * Lists friends wrapped in sort models, with a letter heading, a tick taken from each friend's
 * check flag and an avatar. Sections are char codes of each model's first letter, and a row shows
 * its heading only when it is the first row with that letter. For headings to appear once per
 * letter, the list must already be grouped by first letter.
 */
package com.lc.sky.ui.me.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.sortlist.BaseSortModel;

import java.util.List;

/**
 * Friends sorted by letter, each with a tick that follows Friend.isCheck(); the letter heading
 * shows on the first friend of each letter.
 */
public class SortedFriendAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private List<BaseSortModel<Friend>> friends;

    public SortedFriendAdapter(Context context, List<BaseSortModel<Friend>> friends) {
        this.context = context;
        this.friends = friends;
    }

    /**
     * Replaces the list and redraws at once, e.g. after a tick changes a friend's check flag.
     */
    public void setData(List<BaseSortModel<Friend>> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled field by field below, so every view's state, visibility
        // included, is set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sorted_friend, parent, false);
        }
        Friend friend = friends.get(position).getBean();
        TextView catalog = convertView.findViewById(R.id.catalog);
        // The heading shows when the first row with this row's letter is the row itself; in A, A,
        // B, rows 0 and 2 show it.
        catalog.setVisibility(position == getPositionForSection(getSectionForPosition(position)) ? View.VISIBLE : View.GONE);
        catalog.setText(friends.get(position).getFirstLetter());
        ((TextView) convertView.findViewById(R.id.nick_name_tv)).setText(friend.getShowName());
        convertView.findViewById(R.id.check_iv).setSelected(friend.isCheck());
        AvatarLoader.getInstance().displayAvatar(friend.getUserId(), (ImageView) convertView.findViewById(R.id.avatar_img));
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * The first position whose letter is the given one, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so each call costs up to one pass over the list.
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).getFirstLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the first letter's char code, e.g. 'B' gives 66; each first letter must
        // be non-empty, since charAt(0) is read.
        return friends.get(position).getFirstLetter().charAt(0);
    }
}
