/*
 * Shows a sorted friend list with a letter header over the first friend of each initial, an
 * avatar, a display name, an optional phone number and a check box per row. Selection state lives
 * on each Friend bean, not in the adapter. Tapping a row flips that flag and tells the listener
 * whether every friend or only some are now selected. The SectionIndexer methods turn a row into
 * its first-letter character code and back, and getView compares the two to decide whether the row
 * starts a new letter group.
 */
package com.lc.sky.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.util.ViewHolderUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 选择好友适配器
 */

public class FriendSelectAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Must be set through setSelectionChangedListener before any row is tapped or selectAll or
     * deselectAll runs, because those paths call it without checking for null.
     */
    private OnSelectionChangedListener listener;

    private Context context;
    /**
     * The caller's list itself, so check flags set here are visible to whoever holds it.
     */
    private List<BaseSortModel<Friend>> items;

    public FriendSelectAdapter(Context context, List<BaseSortModel<Friend>> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<BaseSortModel<Friend>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the model; callers read rows through getItems instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choice_label_friends, parent, false);
        }

        TextView catagory = (TextView) ViewHolderUtil.get(convertView, R.id.catagory_title);
        final CheckBox checkBox = (CheckBox) ViewHolderUtil.get(convertView, R.id.checkBox);
        RoundedImageView avatarImg = (RoundedImageView) ViewHolderUtil.get(convertView, R.id.avatar_img);
        TextView nickNameTv = (TextView) ViewHolderUtil.get(convertView, R.id.nick_name_tv);
        TextView desTv = (TextView) ViewHolderUtil.get(convertView, R.id.des_tv);
        View lineView = ViewHolderUtil.get(convertView, R.id.lineView);

        //该字母首次出现的位置
        int section = getSectionForPosition(position);
        // Example with first letters A, A, B: row 0 has section 65, and getPositionForSection(65)
        // returns 0, so the header shows. Row 1 also maps to 0, which is not 1, so the header
        // hides and the divider shows. Row 2 has section 66, which maps to 2, so it gets the B
        // header.
        if (position == getPositionForSection(section)) {
            catagory.setVisibility(View.VISIBLE);
            catagory.setText(items.get(position).getFirstLetter());
            lineView.setVisibility(View.GONE);
        } else {
            catagory.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
        }
        Friend myFriend = items.get(position).getBean();
        AvatarLoader.getInstance().displayAvatar(myFriend.getUserId(), avatarImg, true);
        // A non-empty remark name takes priority over the nickname.
        String name = TextUtils.isEmpty(myFriend.getRemarkName()) ? myFriend.getNickName() : myFriend.getRemarkName();
        nickNameTv.setText(name);

        if (StringUtils.isEmpty(myFriend.getToPhone())) {
            desTv.setVisibility(View.GONE);
        } else {
            desTv.setText(myFriend.getToPhone());
            desTv.setVisibility(View.VISIBLE);
        }
        // Rebuilt on each bind so the captured position matches the row this recycled view now
        // shows. The click updates the bean and the check box directly, without
        // notifyDataSetChanged.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position).getBean().isCheck()) {
                    items.get(position).getBean().setCheck(false);
                    checkBox.setChecked(false);
                } else {
                    items.get(position).getBean().setCheck(true);
                    checkBox.setChecked(true);

                }
                if (areAllChecked()) {
                    listener.onAllSelected(items);
                } else {
                    listener.onPartialSelection(items);
                }
            }
        });
        // The check box is reset from the bean on every bind, because a recycled view still
        // carries the previous row's checked state.
        if (myFriend.isCheck()) {

            checkBox.setChecked(true);
        } else {

            checkBox.setChecked(false);
        }
        return convertView;
    }

    public interface OnSelectionChangedListener { //声明一个自定义接口
        void onAllSelected(List<BaseSortModel<Friend>> datas);
        void onPartialSelection(List<BaseSortModel<Friend>> datas);
    }
    public void setSelectionChangedListener(OnSelectionChangedListener listenerValue) {
        listener = listenerValue;
    }
    /**
     * Returns true for an empty list, since no friend is found unchecked.
     */
    private boolean areAllChecked() { //判断全选按钮真假
        for (BaseSortModel<Friend> model : items) {
            if (!model.getBean().isCheck()) {
                return false;
            }
        }
        return true;
    }
    public List<BaseSortModel<Friend>> getItems() { //获取所有好友
        return items;
    }
    /**
     * The notify and the listener call sit inside the loop, so the listener fires once per friend.
     * For three unchecked friends the calls are partial, partial, then all. An empty list produces
     * no calls.
     */
    public void selectAll() { //全选
        for (BaseSortModel<Friend> model : items) {
            model.getBean().setCheck(true);
            notifyDataSetChanged();
            if (areAllChecked()) {
                listener.onAllSelected(items);
            } else {
                listener.onPartialSelection(items);
            }
        }
    }
    /**
     * After the first friend is cleared the list can't be all checked, so for a non-empty list
     * every call goes to onPartialSelection.
     */
    public void deselectAll() { //重置全选
        for (BaseSortModel<Friend> model : items) {
            model.getBean().setCheck(false);
            notifyDataSetChanged();
            if (areAllChecked()) {
                listener.onAllSelected(items);
            } else {
                listener.onPartialSelection(items);
            }
        }
    }
    public boolean isAllChecked() {
        return areAllChecked();
    }
    @Override
    public Object[] getSections() {
        // Null means there are no section labels to offer a fast-scroll overlay.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getFirstLetter();
            // Only the uppercased first character is compared, and the first letter must be
            // non-empty or charAt(0) throws.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        // -1 when no row starts with that character.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The first character's code is returned as-is, while getPositionForSection uppercases
        // before comparing, so a header appears where the two agree. For example, 'B' gives 66 in
        // both.
        return items.get(position).getFirstLetter().charAt(0);
    }
}
