/*
 * Lists sortable room members in a ListView, each row showing avatar, name and a check box that
 * mirrors the member's own check flag. The selection lives in the RoomMember objects, not in the
 * adapter: a tap flips the flag, and both taps and setItems hand the whole list to the listener,
 * which has to pick out the ticked members itself. getPositionForSection lets a letter index bar
 * jump to a row.
 */
package com.lc.sky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.util.ViewHolderUtil;

import java.util.List;

/**
 * Room members sorted by name, each picked or not with a tap.
 */
public class ContactAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final: setItems swaps in a new list, and every row and callback reads whichever list is
     * current.
     */
    private List<BaseSortModel<RoomMember>> items;
    private OnSelectionChangedListener listener;

    public ContactAdapter(Context context, List<BaseSortModel<RoomMember>> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<BaseSortModel<RoomMember>> items) {
        this.items = items;
        notifyDataSetChanged();
        // a member ticked outside the list (the search screen) counts as picked too
        if (listener != null) {
            // Passes the full list, ticked and unticked alike, since the ticks are stored on the
            // members themselves.
            listener.onSelectionChanged(items);
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The first row whose name starts with the letter, or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < items.size(); i++) {
            String letter = items.get(i).getFirstLetter();
            // The letter is upper-cased before comparing, so a bar sending 'B' (66) also finds
            // members filed under "b"; members with no letter are skipped.
            if (letter != null && letter.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused: a recycled view is rebound below and gets a new click listener each
            // time, so nothing from the previous member sticks.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_select_contacts_jitsi, parent, false);
        }
        CheckBox checkBox = ViewHolderUtil.get(convertView, R.id.invite_ck);
        ImageView avatarView = ViewHolderUtil.get(convertView, R.id.invite_avatar);
        TextView nameText = ViewHolderUtil.get(convertView, R.id.invite_name);
        RoomMember member = items.get(position).getBean();
        AvatarLoader.getInstance().displayAvatar(member.getUserId(), avatarView);
        nameText.setText(member.getUserName());
        // Sets the box from the member's flag on every bind, so a recycled row never shows the
        // previous member's tick.
        checkBox.setChecked(member.isCheck());
        convertView.setOnClickListener(v -> {
            // Flips the model first and then copies it to the box, keeping the two in step without
            // a full list refresh.
            member.setCheck(!member.isCheck());
            checkBox.setChecked(member.isCheck());
            if (listener != null) {
                listener.onSelectionChanged(items);
            }
        });
        return convertView;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<BaseSortModel<RoomMember>> selected);
    }
}
