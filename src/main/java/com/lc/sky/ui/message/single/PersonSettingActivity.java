/*
 * Loads the friend row for the signed-in user and the "userId" extra, and closes at once if there
 * is none. The three switches write their state as soon as they change: pin and do-not-disturb go
 * to FriendDao, and read-and-burn goes to SpUtils under readDelKey. The save-days dialog reports
 * back through the MsgSaveDaysListener callbacks, each of which hands one SAVE_DAYS entry to
 * saveDays. Label and background picks return through onActivityResult. Clearing history on both
 * sides asks the server first and clears locally only once the server accepts.
 */
package com.lc.sky.ui.message.single;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.Label;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.LabelDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.dialog.SelectionFrameDialog;
import com.lc.sky.ui.message.search.SearchChatHistoryActivity;
import com.lc.sky.ui.other.BasicInfoActivity;
import com.lc.sky.ui.tool.SelectFriendsNewActivity;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.MsgSaveDaysDialog;
import com.lc.sky.view.SwitchButton;
import com.lc.sky.view.photopicker.SelectModel;
import com.lc.sky.view.photopicker.intent.PhotoPickerIntent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valbevan.LabelsView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Settings of a one-to-one chat (extra userId, the friend), opened from the chat's title bar: pin,
 * do-not-disturb, read-and-burn, how long messages are kept, the friend's remark and labels, history
 * search, the chat's background and clearing the history on this device or on both sides.
 */
public class PersonSettingActivity extends BaseActivity implements MsgSaveDaysDialog.MsgSaveDaysListener {
    /**
     * Request codes for the label screen and the photo picker, which onActivityResult tells apart.
     */
    private static final int REQUEST_LABEL = 1;
    private static final int REQUEST_BACKGROUND = 2;
    /**
     * A value in days, parallel to SAVE_DAYS_TEXT, so both arrays must stay the same length and
     * order. -1 means kept for good, and 0.04 days is about 58 minutes, shown as one hour.
     */
    private static final double[] SAVE_DAYS = {-1, 0.04, 1, 7, 30, 90, 365};
    private static final int[] SAVE_DAYS_TEXT = {R.string.permanent, R.string.one_hour, R.string.one_day,
            R.string.one_week, R.string.one_month, R.string.one_season, R.string.one_year};

    RoundedImageView rivAvatarImg;
    ImageView civAddContacts;
    TextView tvName;
    LinearLayout llRemark;
    TextView tvRemarkName;
    LinearLayout llLabel;
    LabelsView lvLabelView;
    View viewDividerLine;
    RelativeLayout rlTransfer;
    SwitchButton sbReadFire;
    SwitchButton mTopSb;
    SwitchButton mIsDisturbSb;
    TextView tvMsgSaveDays;

    private String loginUserId;
    private String friendId;

    /**
     * The key under which the read-and-burn switch of a chat is kept; ChatActivity marks the
     * messages it sends from it.
     */
    public static String readDelKey(String loginUserId, String friendId) {
        // The key joins the prefix and both ids with no separator, for example "READ_DEL" + "100"
        // + "200" gives "READ_DEL100200".
        return "READ_DEL" + loginUserId + friendId;
    }

    /**
     * The key under which the path of the chat's background picture is kept; ChatActivity shows it.
     */
    public static String backgroundKey(String loginUserId, String friendId) {
        // Same form as readDelKey with its own prefix, so the two settings never share a key.
        return "CHAT_BACKGROUND" + loginUserId + friendId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginUserId = coreManager.getSelf().getUserId();
        friendId = getIntent().getStringExtra("userId");
        Friend friend = FriendDao.getInstance().getFriend(loginUserId, friendId);
        // The check runs before setContentView, so on a missing friend no view is inflated and the
        // bound fields are never touched.
        if (friend == null) {
            ToastUtil.showToast(this, R.string.chat_no_friend);
            finish();
            return;
        }
        setContentView(R.layout.activity_person_setting);
        getSupportActionBar().hide();
        AvatarLoader.getInstance().displayAvatar(friendId, rivAvatarImg);
        tvName.setText(friend.getNickName());
        tvRemarkName.setText(friend.getRemarkName());
        showLabels();
        showSaveDays(friend.getChatRecordTimeOut());
        // A topTime above 0 marks the chat as pinned, and 0 as not pinned.
        mTopSb.setChecked(friend.getTopTime() > 0);
        mIsDisturbSb.setChecked(friend.getOfflineNoPushMsg() == 1);
        sbReadFire.setChecked(SpUtils.getBoolean(this, readDelKey(loginUserId, friendId), false));
        // Listeners are attached only after the initial setChecked calls, so loading the saved
        // state does not write it back.
        mTopSb.setOnCheckedChangeListener((button, isChecked) -> {
            // Pinning stores the current time and unpinning stores 0, matching the topTime > 0
            // test above. The refresh broadcast lets the message list take the change.
            FriendDao.getInstance().updateTopFriend(friendId, isChecked ? TimeUtil.currentTime() : 0);
            BroadcastHelper.broadcastMsgRefresh(this);
        });
        mIsDisturbSb.setOnCheckedChangeListener((button, isChecked) ->
                FriendDao.getInstance().updateOfflineNoPushMsg(friendId, isChecked ? 1 : 0));
        sbReadFire.setOnCheckedChangeListener((button, isChecked) ->
                SpUtils.putBoolean(this, readDelKey(loginUserId, friendId), isChecked));
    }

    private void showLabels() {
        List<String> names = new ArrayList<>();
        for (Label label : LabelDao.getInstance().getAllLabels(loginUserId)) {
            // userIdList holds a JSON array of user ids. A label with a null list is skipped, and
            // one that names this friend adds its group name.
            if (label.getUserIdList() != null && JSON.parseArray(label.getUserIdList(), String.class).contains(friendId)) {
                names.add(label.getGroupName());
            }
        }
        lvLabelView.setLabels(names);
        // The labels view and the divider line above it are shown or hidden together, depending on
        // whether any label names the friend.
        lvLabelView.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
        viewDividerLine.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showSaveDays(double days) {
        // A value that matches no entry is shown as permanent.
        int text = R.string.permanent;
        // There is no break, but the SAVE_DAYS values are distinct, so at most one entry matches.
        // For example, 30 shows one_month, while 2.5 matches nothing and stays permanent.
        for (int i = 0; i < SAVE_DAYS.length; i++) {
            if (SAVE_DAYS[i] == days) {
                text = SAVE_DAYS_TEXT[i];
            }
        }
        tvMsgSaveDays.setText(text);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.riv_avatar_img) {
            BasicInfoActivity.start(this, friendId);
        } else if (id == R.id.civ_add_contacts) {
            startActivity(new Intent(this, SelectFriendsNewActivity.class));
        } else if (id == R.id.ll_remark) {
            LoadingHelper.showEditDialog(this, getString(R.string.basic_info_remark), tvRemarkName.getText().toString(), 1, 1, 20,
                    v -> {
                        String remark = ((EditText) v).getText().toString().trim();
                        // The remark has already been trimmed. BasicInfoActivity.saveRemark
                        // receives a callback that writes it into tvRemarkName.
                        BasicInfoActivity.saveRemark(this, friendId, remark, () -> tvRemarkName.setText(remark));
                    });
        } else if (id == R.id.ll_label) {
            startActivityForResult(new Intent(this, SetLabelActivity.class).putExtra("userId", friendId), REQUEST_LABEL);
        } else if (id == R.id.chat_history_search) {
            startActivity(new Intent(this, SearchChatHistoryActivity.class).putExtra("isSearchSingle", true)
                    .putExtra("userId", friendId));
        } else if (id == R.id.ll_msg_save_days) {
            new MsgSaveDaysDialog(this, this).show();
        } else if (id == R.id.rl_set_background) {
            // SINGLE mode lets the user pick one picture. The result returns under
            // REQUEST_BACKGROUND.
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
            intent.setSelectModel(SelectModel.SINGLE);
            startActivityForResult(intent, REQUEST_BACKGROUND);
        } else if (id == R.id.rl_empty_chat_history) {
            SelectionFrameDialog dialog = new SelectionFrameDialog(this);
            dialog.setDataWithColor(getString(R.string.clean_chat_history), getString(R.string.tip_confirm_clean_history),
                    R.color.color_2ca5e0, () -> {
                        clearHistory();
                        dialog.dismiss();
                    });
            dialog.show();
        } else if (id == R.id.rl_empty_sync_chat_history) {
            SelectionFrameDialog dialog = new SelectionFrameDialog(this);
            dialog.setDataWithColor(getString(R.string.clean_sync_chat_history), getString(R.string.tip_confirm_clean_sync_history),
                    R.color.color_2ca5e0, () -> {
                        clearSyncHistory();
                        dialog.dismiss();
                    });
            dialog.show();
        }
    }

    private void clearHistory() {
        // The friend row's message summary is cleared before the messages are deleted. The
        // broadcast and refresh then tell other screens that the history is now empty.
        FriendDao.getInstance().clearFriendMessage(loginUserId, friendId);
        MessageDao.getInstance().deleteMessages(loginUserId, friendId);
        sendBroadcast(new Intent("com.lst.chat.postbitchat_history_empty"));
        BroadcastHelper.broadcastMsgRefresh(this);
        ToastUtil.showToast(this, R.string.delete_success);
    }

    /**
     * The server drops the chat's stored messages and tells the friend's device to clear its copy;
     * then this device clears its own.
     */
    private void clearSyncHistory() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", friendId);
        HttpClient.get().url(coreManager.getConfig().emptyMsgUrl).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                // Local messages are cleared only after the server accepts. On a refusal or a
                // network error the local history is left untouched.
                if (Result.checkSuccess(mContext, result)) {
                    clearHistory();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LABEL && resultCode == RESULT_OK) {
            showLabels();
        } else if (requestCode == REQUEST_BACKGROUND && resultCode == RESULT_OK && !data.getStringArrayListExtra("select_result").isEmpty()) {
            SpUtils.putString(this, backgroundKey(loginUserId, friendId), data.getStringArrayListExtra("select_result").get(0));
        }
    }

    private void saveDays(double days) {
        // The new value is saved to FriendDao, shown through showSaveDays and then broadcast with
        // the friend's id and the value in days.
        FriendDao.getInstance().updateChatRecordTimeOut(friendId, days);
        showSaveDays(days);
        sendBroadcast(new Intent("com.lst.chat.postbitchat_time_out_action").putExtra("friend_id", friendId)
                .putExtra("time_out", days));
    }

    @Override
    public void onPermanent() {
        // Each callback passes the SAVE_DAYS entry whose position matches its text in
        // SAVE_DAYS_TEXT: here index 0, permanent.
        saveDays(SAVE_DAYS[0]);
    }

    @Override
    public void onOneHour() {
        // Index 1, 0.04 days, shown as one hour.
        saveDays(SAVE_DAYS[1]);
    }

    @Override
    public void onOneDay() {
        // Index 2, one day.
        saveDays(SAVE_DAYS[2]);
    }

    @Override
    public void onOneWeek() {
        // Index 3, seven days.
        saveDays(SAVE_DAYS[3]);
    }

    @Override
    public void onOneMonth() {
        // Index 4, thirty days.
        saveDays(SAVE_DAYS[4]);
    }

    @Override
    public void onOneSeason() {
        // Index 5, ninety days.
        saveDays(SAVE_DAYS[5]);
    }

    @Override
    public void onOneYear() {
        // Index 6, 365 days.
        saveDays(SAVE_DAYS[6]);
    }
}
