/*
 * Shows the current user's locally stored group invite records and lets the user accept or refuse
 * each one. onCreate loads the records, gives the list to the adapter, picks between the list and
 * the empty view, marks the records read and sends a message-refresh broadcast. Refusing updates
 * the local store and the row at once. Accepting goes through acceptInvite and changes local state
 * only when the server reports success. The adapter chooses, for each row, between the action
 * buttons and a status text, using the read flag, the invite status and a 90-day age cutoff.
 */
package com.lc.sky.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lc.sky.R;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.GroupNotificationInvite;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.data.database.GroupInviteManager;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.view.EmptyDataLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class GroupNotificationActivity extends BaseActivity {
    RecyclerView recyclerView;
    GroupNotificationAdapter adapter;
    EmptyDataLayout emptyDataLayout;
    private List<Friend> friends;
    private List<ChatMessage> chatMessages;
    /**
     * Replaced by loadInvites. The adapter then holds this same list instance, so a click position
     * indexes straight into it.
     */
    List<GroupNotificationInvite> invites = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notification);
        getSupportActionBar().hide();
        chatMessages = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.rl_group_notifi);
        emptyDataLayout = (EmptyDataLayout) findViewById(R.id.emptyDataLayout);
        // The layoutResId argument is ignored, and the real data arrives later through setNewData.
        adapter = new GroupNotificationAdapter(0, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        // Must run before setNewData, because it swaps the field for a new list reference.
        loadInvites();
        adapter.setNewData(invites);
        adapter.notifyDataSetChanged();
        // Checked once here and never again, so the empty view only reflects the list as it was
        // loaded.
        if (invites.size() <= 0) {
            emptyDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyDataLayout.setVisibility(View.GONE);
        }
        // Read status 1 is written for the current user once per listed record, and not at all
        // when the list is empty. The in-memory items were loaded earlier, so rows still render
        // with their old read flag until the screen is opened again.
        for (int i = 0; i < invites.size(); i++) {
            GroupInviteManager.getInstance().updateReadStatus(coreManager.getSelf().getUserId(), 1);
        }
        BroadcastHelper.broadcastMsgRefresh(GroupNotificationActivity.this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_jj) {
                    // Refusal writes status 2 for the record's userId and also sets it on the
                    // in-memory item, so convert shows the refused text without a reload. No
                    // server call is made.
                    GroupInviteManager.getInstance().updateInviteStatus(GroupNotificationActivity.this.coreManager.getSelf().getUserId(), 2, ((GroupNotificationInvite) GroupNotificationActivity.this.adapter.getItem(position)).getUserId());
                    ((GroupNotificationInvite) GroupNotificationActivity.this.adapter.getData().get(position)).setInvite(2);
                    GroupNotificationActivity.this.adapter.notifyDataSetChanged();
                } else if (view.getId() == R.id.tv_agree) {
                    // Status 1 is written locally and to the in-memory item only after the server
                    // reports success, so after a network error the row keeps its buttons.
                    acceptInvite(((GroupNotificationInvite) GroupNotificationActivity.this.adapter.getItem(position)).getRoomId(), ((GroupNotificationInvite) GroupNotificationActivity.this.adapter.getItem(position)).getUserId(), position, ((GroupNotificationInvite) GroupNotificationActivity.this.adapter.getItem(position)).getFromUserId());
                }
            }
        });
    }

    /**
     * Binds each record to adapter_group_notification and reports clicks on the agree and refuse
     * views to the activity's child-click listener.
     */
    private class GroupNotificationAdapter extends BaseQuickAdapter<GroupNotificationInvite, BaseViewHolder> {

        public GroupNotificationAdapter(int layoutResId, List data) {
            super(R.layout.adapter_group_notification, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupNotificationInvite item) {
            helper.addOnClickListener(R.id.tv_agree);
            helper.addOnClickListener(R.id.tv_jj);
            // In this adapter library, setGone(id, true) makes the view VISIBLE, while
            // setVisible(id, false) makes it INVISIBLE but keeps its space. The net effect is that
            // the button row shows for unread records and for read records with status 0.
            if (item.getIsRead() == 1) {
                helper.setVisible(R.id.ll_read, false);/*已读*/
                if (item.getInvite() == 0) {
                    helper.setGone(R.id.ll_read, true);
                }
            } else {
                helper.setGone(R.id.ll_read, true);
            }
            // Statuses 1 and 2 override the read-flag choice above: the buttons are hidden and the
            // status text is shown.
            if (item.getInvite() == 1 || item.getInvite() == 2) {
                helper.setVisible(R.id.ll_read, false);
                helper.setGone(R.id.tv_status, true);
                helper.setText(R.id.tv_status, getString(R.string.agreed));
                // For status 2 the agreed text set just above is replaced by group_yjj.
                if (item.getInvite() == 2) {
                    helper.setVisible(R.id.ll_read, false);
                    helper.setGone(R.id.tv_status, true);
                    helper.setText(R.id.tv_status, getString(R.string.group_yjj));
                }
            } else {
                // The cutoff is now minus 90 days as a timestamp. For example, a record sent 100
                // days ago is older than the cutoff, so it gets the group_ygq text and no buttons.
                // One sent 30 days ago keeps its buttons and its status text stays invisible.
                if (TimeUtil.dateToTimestamp(formatDateOffset(-90)) > Long.valueOf(TimeUtil.dateToTimestamp(item.getTimeSend()))) {/*邀请滞后*/
                    helper.setVisible(R.id.ll_read, false);
                    helper.setGone(R.id.tv_status, true);
                    helper.setText(R.id.tv_status, getString(R.string.group_ygq));
                } else {
                    helper.setGone(R.id.ll_read, true);
                    helper.setVisible(R.id.tv_status, false);
                }
            }

            RoundedImageView imageView = helper.getView(R.id.riv_user);
            AvatarLoader.getInstance().displayAvatar(item.getUserId(), imageView);
            helper.setText(R.id.tv_group_name, getString(R.string.group_sqjr) + item.getGroupName());
            helper.setText(R.id.tv_user_name, item.getName());
            helper.setText(R.id.tv_reason, item.getReason());
            helper.setText(R.id.tv_time, TimeUtil.formatRelativeTime(mContext, TimeUtil.dateToTimestamp(item.getTimeSend())));
        }
    }

    /**
     * Sends roomId, the inviting user as inviteUserId, and a JSON array holding the single userId
     * as text, for example ["42"]. The loading dialog is dismissed on both the success path and
     * the error path.
     */
    private void acceptInvite(String roomId, String userId, int position, String inviteUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("inviteUserId", inviteUserId);
        List<String> list = new ArrayList<>();
        list.add(userId);
        params.put("text", JSON.toJSONString(list));
        LoadingHelper.showLoading(this);
        final String url = coreManager.getConfig().ROOM_INVITE_AGREE;
        HttpClient.request().url(url)
                .params(params)
                .build()
                .execute(new JsonCallback(Void.class) {
                    @Override
                    public void onResponse(Object o) {
                        // The callback hands over a raw Object, so it is cast here and passed to
                        // the typed handler.
                        handleResult((ObjectResult) o);
                    }

                    public void handleResult(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        // Only on success are status 1, the in-memory item and the broadcast
                        // updated. The position was captured at click time, which works because
                        // the list does not change while the request runs.
                        if (Result.checkSuccess(GroupNotificationActivity.this.context, result)) {
                            GroupInviteManager.getInstance().updateInviteStatus(GroupNotificationActivity.this.coreManager.getSelf().getUserId(), 1, userId);
                            ((GroupNotificationInvite) adapter.getData().get(position)).setInvite(1);
                            adapter.notifyDataSetChanged();
                            BroadcastHelper.broadcastMsgRefresh(GroupNotificationActivity.this);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Nothing is written, so the row keeps its buttons and can be tried again.
                        LoadingHelper.dismissLoading();
                        Toast.makeText(GroupNotificationActivity.this, getString(R.string.net_exception), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reverses the list in place, so the rows appear in the opposite order to the one getInvites
     * returns.
     */
    private void loadInvites() {
        invites = GroupInviteManager.getInstance().getInvites(coreManager.getSelf().getUserId());
        Collections.reverse(invites);
    }

    /**
     * 当前时间加减几天后的时间字符串
     */
    public static String formatDateOffset(int offset) {
        // The output format matches the strings that TimeUtil.dateToTimestamp is given in convert.
        SimpleDateFormat strdateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dates = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(dates);
        // Calendar is lenient, so a day-of-month that drops below 1 rolls back across earlier
        // months. For example, the 10th with an offset of -90 lands about three months earlier.
        cd.set(Calendar.DATE, cd.get(Calendar.DATE) + offset);//正数为之后的时间，负数为之前的时间
        Date date = null;
        try {
            // Formatting and then parsing again yields the same instant at whole-second precision,
            // which is then formatted once more for the return value.
            date = strdateFormat.parse(strdateFormat.format(cd.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strdateFormat.format(date);
    }
}
