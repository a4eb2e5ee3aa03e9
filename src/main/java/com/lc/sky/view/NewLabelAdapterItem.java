/*
 * Shows one label as a row with its name, a number text and a five-column grid of the friends it
 * contains. The constructor inflates the layout into this view and binds its children. Callers
 * then set the texts and listeners and call setData. setData parses the label's JSON id list,
 * looks up each id as a friend of the logged-in user and rebuilds the grid adapter from the
 * friends it finds.
 */
package com.lc.sky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.Label;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.helper.AvatarLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import org.jsoup.helper.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NewLabelAdapterItem extends LinearLayout {
    @BindView(R.id.itemLayout)
    RelativeLayout itemLayout;
    @BindView(R.id.labelName)
    TextView labelName;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private List<Friend> friends = new ArrayList<>();
    BaseQuickAdapter<Friend, BaseViewHolder> friendAdapter;

    public NewLabelAdapterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_new_label_adapter, this);
        ButterKnife.bind(this);
    }


    public void setLabelName(String s) {
        labelName.setText(s);
    }


    public void setNumber(String s) {
        number.setText(s);
    }

    /**
     * The listener goes on itemLayout, the whole row, not only on the number text.
     */
    public void setNumberOnClickListener(OnClickListener l) {
        itemLayout.setOnClickListener(l);
    }


    public void setListTouchListener(OnTouchListener l){
        recyclerView.setOnTouchListener(l);
    }


    /**
     * The same friends list is reused and cleared first, so calling setData again with another
     * label replaces the grid contents instead of appending to them.
     */
    public void setData(Label label,String loginUserId) {
        if(friends!=null){
            friends.clear();
        }

        List<String> userIdList=JSON.parseArray(label.getUserIdList(),String.class);

        // If parsing returns null, no friends are added and the grid stays empty.
        if(userIdList!=null){
            for(String userId:userIdList){
                // Ids with no matching friend are skipped, so a label with three ids, one of them
                // unknown, shows two avatars.
                Friend friend= FriendDao.getInstance().getFriend(loginUserId,userId);
                if(friend!=null){
                    friends.add(friend);
                }
            }
        }

        friendAdapter = new BaseQuickAdapter<Friend, BaseViewHolder>(R.layout.adapter_new_label_item, friends) {
            @Override
            protected void convert(BaseViewHolder helper, Friend item) {
                RoundedImageView avatarIv = helper.getView(R.id.avatarIv);
                TextView nameTv = helper.getView(R.id.nameTv);

                AvatarLoader.getInstance().displayAvatar(item.getUserId(), avatarIv, true);
                // Shows the remark name when it is set and falls back to the nickname when it is
                // blank.
                nameTv.setText(StringUtil.isBlank(item.getRemarkName()) ? item.getNickName() :
                        item.getRemarkName());
            }
        };
        // Every call creates a new adapter and a new layout manager for the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setAdapter(friendAdapter);
        friendAdapter.notifyDataSetChanged();
    }
}
