/*
 * Lists blocked friends through a BaseQuickAdapter. setData filters a full friend list down to the
 * blacklisted entries and replaces the adapter's data. convert fills each row with name, avatar
 * and tick. setEditMode shows or hides the ticks on every row by redrawing the whole list.
 */
package com.lc.sky.ui.contacts;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.helper.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The blacklisted friends (black flag -1, or 28 when both sides blocked); in edit mode each row
 * shows its tick.
 */
class BlackFriendAdapter extends BaseQuickAdapter<Friend, BaseViewHolder> {
    private boolean editMode;

    BlackFriendAdapter(int layoutResId, List<Friend> data) {
        super(R.layout.item_black_friend, data);
    }

    public void setData(List<Friend> friends) {
        List<Friend> black = new ArrayList<>();
        for (Friend friend : friends) {
            // Keeps only the flags -1 and 28; a friend with any other value, such as 0, is left
            // out.
            if (friend.getIsBeenBlack() == -1 || friend.getIsBeenBlack() == 28) {
                black.add(friend);
            }
        }
        // setNewData replaces the rows shown instead of appending to them.
        setNewData(black);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Friend item) {
        helper.setText(R.id.nick_name_tv, item.getShowName());
        AvatarLoader.getInstance().displayAvatar(item.getUserId(), (ImageView) helper.getView(R.id.avatar_img));
        helper.setGone(R.id.check_iv, editMode);
        // The tick's selected state mirrors item.isCheck() on every bind, even while the tick is
        // hidden.
        helper.getView(R.id.check_iv).setSelected(item.isCheck());
    }
}
