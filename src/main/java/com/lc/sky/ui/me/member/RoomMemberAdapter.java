/*
 * Turns a sorted list of room members into list rows, each with an avatar, a display name, a role
 * badge and an optional letter header. Rows are grouped by each model's first letter: the section
 * for a position is the upper-cased first character, and a header replaces the divider only on the
 * first row of that section. The header test finds only the first matching row, so the list must
 * already be sorted by letter. Display names prefer a differing card name, then an alias from the
 * map passed in, then the user name.
 */
package com.lc.sky.ui.me.member;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.lc.sky.AppLogger;
import com.lc.sky.R;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.util.ViewHolderUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群成员列表
 */
public class RoomMemberAdapter extends BaseAdapter implements SectionIndexer {


    /**
     * setModels replaces this reference outright; the adapter reads the caller's list directly.
     */
    private List<BaseSortModel<RoomMember>> models;
    private Context context;
    private Map<String,String>aliases;
    public RoomMemberAdapter(Context context, List<BaseSortModel<RoomMember>> models,Map<String,String>aliases) {
        this.context = context;
        this.models = new ArrayList<>();
        this.models = models;
        this.aliases=aliases;
    }

    /**
     * Swaps in a new list and redraws the rows.
     */
    public void setModels(List<BaseSortModel<RoomMember>> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to a member after setModels.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; the lookups below then find
        // the child views on whichever row is used.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.a_item_set_manager, parent, false);
        }
        //先取出几个控件
        TextView itemTitle = (TextView) ViewHolderUtil.get(view, R.id.catagory_title);
        RoundedImageView rivAvatar = (RoundedImageView) ViewHolderUtil.get(view, R.id.avatar_img);
        TextView tvRoles = (TextView) ViewHolderUtil.get(view, R.id.roles);
        TextView name = (TextView) ViewHolderUtil.get(view, R.id.set_manager_tv);
        View line = ViewHolderUtil.get(view, R.id.divider_line);

        //这一步是判断是否是第一次出现，第一次出现所对应的name
        int section = getSectionForPosition(position);
        // Example: first letters A, A, B give sections 65, 65, 66; positions 0 and 2 get headers
        // "A" and "B", and position 1 gets a divider.
        if (position == getPositionForSection(section)) {
            itemTitle.setVisibility(View.VISIBLE);
            itemTitle.setText(models.get(position).getFirstLetter());
            line.setVisibility(View.GONE);
        } else {
            itemTitle.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }

        RoomMember person = models.get(position).getBean();
        if (person != null) {
            AvatarLoader.getInstance().displayAvatar(getDisplayName(person), person.getUserId(), rivAvatar, true);
            // The badge background is set again on every row because recycled views keep the
            // previous row's state; the tint then follows the role.
            tvRoles.setBackgroundResource(R.drawable.bg_role3);
            // Roles 1 to 5 pick the badge text and tint; role 3 hides the badge, and any other
            // value is logged and also hides it.
            switch (person.getRole()){
                case 1:
                    tvRoles.setVisibility(View.VISIBLE);
                    tvRoles.setText(R.string.group_owner);
                    ViewCompat.setBackgroundTintList(tvRoles, ColorStateList.valueOf(context.getResources().getColor(R.color.color_role1)));
                    break;
                case 2:
                    tvRoles.setVisibility(View.VISIBLE);
                    tvRoles.setText(R.string.group_manager);
                    ViewCompat.setBackgroundTintList(tvRoles, ColorStateList.valueOf(context.getResources().getColor(R.color.color_role2)));
                    break;
                case 3:
                    tvRoles.setVisibility(View.GONE);
                    tvRoles.setText(R.string.group_role_normal);
                    ViewCompat.setBackgroundTintList(tvRoles, ColorStateList.valueOf(context.getResources().getColor(R.color.color_role3)));
                    break;
                case 4:
                    tvRoles.setVisibility(View.VISIBLE);
                    tvRoles.setText(R.string.role_invisible);
                    ViewCompat.setBackgroundTintList(tvRoles, ColorStateList.valueOf(context.getResources().getColor(R.color.color_role4)));
                    break;
                case 5:
                    tvRoles.setVisibility(View.VISIBLE);
                    tvRoles.setText(R.string.role_guardian);
                    ViewCompat.setBackgroundTintList(tvRoles, ColorStateList.valueOf(context.getResources().getColor(R.color.color_role5)));
                    break;
                default:
                    AppLogger.log();
                    tvRoles.setVisibility(View.GONE);
                    break;
            }
            name.setText(getDisplayName(person));
        }
        return view;
    }

    /**
     * The card name wins when it is set and differs from the user name. Next comes the alias keyed by user
     * id, then the user name. Example: userName "A", cardName "A", aliases {id: "B"} gives "B".
     * The aliases map must not be null.
     */
    private String getDisplayName(RoomMember person){
        if(!TextUtils.isEmpty(person.getCardName()) && !TextUtils.equals(person.getUserName(),person.getCardName())){
            return person.getCardName();
        }
        if(aliases.containsKey(person.getUserId())){
            return aliases.get(person.getUserId());
        }
        return person.getUserName();
    }

    // 根据ListView的当前位置获取分类的首字母的Char ascii值
    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the upper-cased first letter, for example "b" gives 66;
        // getFirstLetter must return a non-empty string.
        return models.get(position).getFirstLetter().toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans linearly for the first row whose upper-cased first letter matches, so each call
        // costs one pass over the list and getView makes one call per row; -1 means no row has
        // that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = models.get(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Returns an empty array; sections are used only for the header logic in getView.
        return new Object[0];
    }
}
