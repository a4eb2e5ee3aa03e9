/*
 * Menu of five FriendsMenuItemLayout rows that routes each row click to an OnMenuClickListener as
 * a position and keeps at most one row in the selected state. The constructor inflates the rows,
 * binds them and registers this class as their click handler. onClick maps the row id to a
 * position and asks the listener whether that row should become selected. The remaining setters
 * forward badge text and visibility to the new-friend and friends-group rows.
 */
package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lc.sky.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsMenuLayout extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.newFriendLayout)
    FriendsMenuItemLayout newFriendLayout;
    @BindView(R.id.customerServiceLayout)
    FriendsMenuItemLayout customerServiceLayout;
    @BindView(R.id.friendsGroupLayout)
    FriendsMenuItemLayout friendsGroupLayout;
    @BindView(R.id.blackListLayout)
    FriendsMenuItemLayout blackListLayout;
    @BindView(R.id.labelLayout)
    FriendsMenuItemLayout labelLayout;
    OnMenuClickListener menuClickListener;

    /**
     * Kept in the same order as the positions onClick reports, from newFriendLayout at 0 to
     * labelLayout at 4.
     */
    List<FriendsMenuItemLayout> menuItems = new ArrayList<>();
    View selectedView;//当前选中的item

    public FriendsMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_friends_menu, this);
        ButterKnife.bind(this);
        menuItems.add(newFriendLayout);
        menuItems.add(customerServiceLayout);
        menuItems.add(friendsGroupLayout);
        menuItems.add(blackListLayout);
        menuItems.add(labelLayout);
        for (View item : menuItems) {
            item.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids outside the five rows leave the index at -1, and the click is ignored.
        int index = -1;
        switch (v.getId()) {
            case R.id.newFriendLayout:
                index = 0;
                break;
            case R.id.customerServiceLayout:
                index = 1;
                break;
            case R.id.friendsGroupLayout:
                index = 2;
                break;
            case R.id.blackListLayout:
                index = 3;
                break;
            case R.id.labelLayout:
                index = 4;
                break;
        }
        if (index == -1) {
            return;
        }
        // Selection moves only when a listener exists and returns true; for example, clicking
        // blackListLayout sends 3, and a false result leaves the previous row highlighted.
        if (menuClickListener != null && menuClickListener.onMenuClick(index)) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            v.setSelected(true);
            selectedView = v;
        }
    }

    public void setOnMenuClickClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public void setNewFriendNumVisible(boolean visible) {
        newFriendLayout.setNumVisible(visible);
    }

    public void setNewFriendNum(String numText) {
        newFriendLayout.setNumText(numText);
    }

    public void setFriendsGroupNumVisible(boolean visible) {
        friendsGroupLayout.setNumVisible(visible);
    }

    public void setFriendsGroupNum(String numText) {
        friendsGroupLayout.setNumText(numText);
    }

    public interface OnMenuClickListener {
        boolean onMenuClick(int position);
    }
}
