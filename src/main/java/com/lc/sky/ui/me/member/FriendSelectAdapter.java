/*
 * Binds searched Friend rows of a quick adapter to a layout with an avatar, the shown name and the
 * user id.
 */
package com.lc.sky.ui.me.member;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.helper.AvatarLoader;

import java.util.List;

/**
 * Friends found by a search: avatar, shown name and the friend's account.
 */
public class FriendSelectAdapter extends BaseQuickAdapter<Friend, BaseViewHolder> {
    public FriendSelectAdapter(int layoutResId, List<Friend> data) {
        super(R.layout.select_query_friend, data);
    }

    public void setData(List<Friend> friends) {
        // Replaces the whole list through the base adapter, which also refreshes the view.
        setNewData(friends);
    }

    @Override
    protected void convert(BaseViewHolder helper, Friend item) {
        // The avatar is loaded by user id alone.
        AvatarLoader.getInstance().displayAvatar(item.getUserId(), (ImageView) helper.getView(R.id.civ_user));
        helper.setText(R.id.nick_name_tv, item.getShowName());
        // The account line shows the user id, not a phone number.
        helper.setText(R.id.tv_phone, item.getUserId());
    }
}
