/*
 * Pop-up list of names for an @-mention in a room. For roles 2 and 3 the list starts with a
 * mention-everyone row. The remaining rows are the given members in order. A tap reports the
 * choice through OnMemberSelectListener and then closes the pop-up.
 */
package com.lc.sky.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks whom to mention: a member, or (for the owner and admins, role 2 and 3) everyone.
 */
public class MentionPopupWindow extends PopupWindow {

    public MentionPopupWindow(Activity activity, final OnMemberSelectListener listener, final List<RoomMember> members, int role) {
        super(activity);
        // Only roles 2 and 3 get the mention-everyone row, and every index below shifts by one
        // when it is present.
        final boolean canMentionAll = role == 2 || role == 3;
        // The names are copied once here, so later changes to members do not show in this pop-up.
        List<String> names = new ArrayList<>();
        if (canMentionAll) {
            names.add(activity.getString(R.string.live_mention_all));
        }
        for (RoomMember member : members) {
            names.add(member.getUserName());
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (canMentionAll && position == 0) {
                // The mention-everyone row hands back its own display text, not a member.
                listener.onNameSelected(names.get(0));
            } else {
                // Example: with the extra row and three members there are four rows, and tapping
                // row 2 selects members.get(1).
                listener.onMemberSelected(members.get(canMentionAll ? position - 1 : position));
            }
            // The listener runs before the pop-up closes.
            dismiss();
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public interface OnMemberSelectListener {
        void onNameSelected(String name);

        void onMemberSelected(RoomMember member);
    }
}
