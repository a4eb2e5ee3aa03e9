package com.lc.sky.ui.message;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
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
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.xmpp.XmppManager;
import com.noober.background.view.BLTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards one stored message ("fromUserId" is the conversation it is stored in, "messageId" its
 * packet id) to the friends ticked in the list.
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

    private List<Friend> friends;
    private ChatMessage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_message);
        String self = coreManager.getSelf().getUserId();
        message = MessageDao.getInstance().findMsgById(self, getIntent().getStringExtra("fromUserId"), getIntent().getStringExtra("messageId"));
        friends = FriendDao.getInstance().getAllFriends(self);
        List<String> names = new ArrayList<>();
        for (Friend friend : friends) {
            names.add(friend.getShowName());
        }
        mLvRecentlyMessage.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mLvRecentlyMessage.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        llAll.setOnClickListener(v -> {
            for (int i = 0; i < friends.size(); i++) {
                mLvRecentlyMessage.setItemChecked(i, true);
            }
        });
        tvConfirm.setOnClickListener(v -> forward());
    }

    private void forward() {
        SparseBooleanArray checked = mLvRecentlyMessage.getCheckedItemPositions();
        if (message == null || checked.indexOfValue(true) < 0) {
            return;
        }
        String self = coreManager.getSelf().getUserId();
        for (int i = 0; i < friends.size(); i++) {
            if (checked.get(i)) {
                String to = friends.get(i).getUserId();
                ChatMessage copy = message.clone(true);
                copy.setFromUserId(self);
                copy.setFromUserName(coreManager.getSelf().getNickName());
                copy.setToUserId(to);
                copy.setMySend(true);
                copy.setTimeSend(TimeUtil.currentTime());
                MessageDao.getInstance().saveMessage(self, to, copy);
                XmppManager.getInstance().sendChatMessage(to, copy);
            }
        }
        ToastUtil.showToast(this, R.string.forward_sent);
        finish();
    }
}
