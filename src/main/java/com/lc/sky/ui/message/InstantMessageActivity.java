/*
 * Lets the user tick friends or rooms in a sorted list, then forwards one stored message to all of
 * them. showList rebuilds allModels from the database for the chosen kind, and filter copies the
 * models that match the search into shown, which the adapter and row taps read. Ticks live on the
 * Friend beans themselves, so they outlast filtering. confirm gathers the ticks from allModels and
 * asks InstantMessageConfirmNew; on send, forward clones the stored message once per target, saves
 * each clone and sends it.
 */
package com.lc.sky.ui.message;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.sortlist.FriendSortUtil;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Forwards one stored message (extras fromUserId and messageId: the conversation and packet id it
 * is stored under) to several of my friends, or of my groups ("Choose a group"), at once, after
 * InstantMessageConfirmNew confirms.
 */
public class InstantMessageActivity extends BaseActivity {
    EditText etSearch;
    ListView mLvRecentlyMessage;
    TextView mTextDialog;
    SideBar mSideBar;
    LinearLayout llAll;
    ImageView ivAll;
    BLTextView tvConfirm;
    TextView tvCreateNewMessage;
    TextView selectGroupLayout;

    /**
     * allModels holds the whole sorted list of the current kind; shown is the search-filtered view
     * of it that the adapter indexes.
     */
    private final List<BaseSortModel<Friend>> allModels = new ArrayList<>();
    private final List<BaseSortModel<Friend>> shown = new ArrayList<>();
    private FriendAdapter adapter;
    /**
     * Kept as a field so its own click handler can dismiss it.
     */
    private InstantMessageConfirmNew confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_message);
        getSupportActionBar().hide();
        mSideBar.setTextView(mTextDialog);
        adapter = new FriendAdapter();
        mLvRecentlyMessage.setAdapter(adapter);
        String me = coreManager.getSelf().getUserId();
        showList(FriendDao.getInstance().getAllFriends(me));
        // Switching kind reloads from the database and replaces allModels, so ticks made in the
        // other list no longer count.
        tvCreateNewMessage.setOnClickListener(v -> showList(FriendDao.getInstance().getAllFriends(me)));
        selectGroupLayout.setOnClickListener(v -> showList(FriendDao.getInstance().getAllRooms(me)));
        // A tap flips the tick on the bean at that row of the filtered list.
        mLvRecentlyMessage.setOnItemClickListener((parent, view, position, id) -> {
            Friend friend = shown.get(position).getBean();
            friend.setCheck(!friend.isCheck());
            adapter.notifyDataSetChanged();
        });
        // Select-all sets or clears every row currently shown, not rows hidden by the search.
        llAll.setOnClickListener(v -> {
            boolean all = !ivAll.isSelected();
            ivAll.setSelected(all);
            ivAll.setBackgroundResource(all ? R.mipmap.select_all_selelcted : R.mipmap.select_all_selects);
            for (BaseSortModel<Friend> model : shown) {
                model.getBean().setCheck(all);
            }
            adapter.notifyDataSetChanged();
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter();
            }
        });
        tvConfirm.setOnClickListener(v -> confirm());
    }

    /**
     * Shows the friends or the groups to tick, nothing ticked, filtered by the search text.
     */
    private void showList(List<Friend> friends) {
        Map<String, Integer> existMap = new HashMap<>();
        allModels.clear();
        // The sort fills existMap, which is then handed to the side bar.
        allModels.addAll(FriendSortUtil.sort(friends, existMap, Friend::getShowName));
        mSideBar.setExistMap(existMap);
        // A fresh list starts with the select-all control off.
        ivAll.setSelected(false);
        ivAll.setBackgroundResource(R.mipmap.select_all_selects);
        filter();
    }

    private void filter() {
        shown.clear();
        for (BaseSortModel<Friend> model : allModels) {
            // A case-sensitive substring match on the trimmed search text; an empty search keeps
            // every row.
            if (model.getBean().getShowName().contains(etSearch.getText().toString().trim())) {
                shown.add(model);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private List<Friend> checkedFriends() {
        List<Friend> friends = new ArrayList<>();
        // Reads allModels rather than shown, so friends ticked before a search hid them are still
        // forwarded.
        for (BaseSortModel<Friend> model : allModels) {
            if (model.getBean().isCheck()) {
                friends.add(model.getBean());
            }
        }
        return friends;
    }

    private void confirm() {
        List<Friend> friends = checkedFriends();
        // With nothing ticked, only a toast shows and no dialog opens.
        if (friends.isEmpty()) {
            ToastUtil.showToast(this, R.string.select_friend);
            return;
        }
        confirmDialog = new InstantMessageConfirmNew(this, v -> {
            // Any button closes the dialog; only the send button forwards.
            confirmDialog.dismiss();
            if (v.getId() == R.id.btn_send) {
                forward(friends);
            }
        }, friends);
        confirmDialog.show();
    }

    /**
     * Each friend or group gets a copy of the stored message with its own packet id, stored in that
     * conversation and sent through the chat host (to a group as a group message).
     */
    private void forward(List<Friend> friends) {
        String me = coreManager.getSelf().getUserId();
        // Looks the message up by conversation and packet id; if it is gone, an error toast shows
        // and the screen stays open.
        ChatMessage message = MessageDao.getInstance().findMsgById(me, getIntent().getStringExtra("fromUserId"),
                getIntent().getStringExtra("messageId"));
        if (message == null) {
            ToastUtil.showErrorData(this);
            return;
        }
        for (Friend friend : friends) {
            // Each clone is given me as sender, the target as receiver and the current time.
            ChatMessage copy = message.clone(true);
            copy.setFromUserId(me);
            copy.setFromUserName(coreManager.getSelf().getNickName());
            copy.setToUserId(friend.getUserId());
            copy.setMySend(true);
            copy.setTimeSend(TimeUtil.currentTime());
            // roomFlag 1 marks a group, which sets the clone's group flag and also decides whether
            // it goes out as a room message.
            copy.setGroup(friend.getRoomFlag() == 1);
            MessageDao.getInstance().saveMessage(me, friend.getUserId(), copy);
            if (friend.getRoomFlag() == 1) {
                coreManager.sendRoomMessage(friend.getUserId(), copy);
            } else {
                coreManager.sendChatMessage(friend.getUserId(), copy);
            }
        }
        ToastUtil.showToast(this, R.string.send_success);
        // The screen finishes right after the loop, without waiting on the sends.
        finish();
    }

    private class FriendAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when no recycled view is given.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_black_friend, parent, false);
            }
            Friend friend = shown.get(position).getBean();
            convertView.findViewById(R.id.check_iv).setSelected(friend.isCheck());
            AvatarLoader.getInstance().displayAvatar(friend.getUserId(), (ImageView) convertView.findViewById(R.id.avatar_img));
            ((TextView) convertView.findViewById(R.id.nick_name_tv)).setText(friend.getShowName());
            return convertView;
        }
    }
}
