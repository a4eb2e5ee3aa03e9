/*
 * Binds Friend rows of a quick adapter to the room-search row layout, showing the room's name, its
 * description and an avatar.
 */
package com.lc.sky.ui.groupchat;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.helper.AvatarLoader;

import java.util.List;

/**
 * Rows of my rooms found by name: avatar, name (my remark for it first) and description.
 */
public class FriendListAdapter extends BaseQuickAdapter<Friend, BaseViewHolder> {

    public FriendListAdapter(int layoutResId, List<Friend> data) {
        super(R.layout.item_search_result_room, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Friend item) {
        // A non-empty remark name wins; an empty or null remark falls back to the nickname.
        helper.setText(R.id.tvName, !TextUtils.isEmpty(item.getRemarkName()) ? item.getRemarkName() : item.getNickName());
        helper.setText(R.id.tvContent, item.getDescription());
        // The avatar is looked up by the owner's id, with the item itself passed along to the
        // loader.
        AvatarLoader.getInstance().load(item.getOwnerId(), item, helper.getView(R.id.ivAvatar));
    }
}
