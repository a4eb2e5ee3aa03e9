/*
 * Lets the user pick friends from a locally stored, letter-sorted list and invite them into a
 * voice or video group call. onCreate reads the intent extras and wires the list, sidebar and
 * buttons. loadData then reads friends from FriendDao on a background thread and hands the sorted
 * rows to FriendSortAdapter2 on the UI thread, while pull-to-refresh fetches the server attention
 * list, saves it through FriendDao and reloads. Check changes reported by the adapter rebuild
 * selectedFriends, which the confirm button turns into a create or invite request. The response
 * splits busy members from free ones, sends each a chat message, records the group in
 * ChatGroupManager and opens the connecting screen; the taskId extra picks both the request URL
 * and the task brought forward on leaving.
 */
package com.lc.sky.ui.me;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lc.sky.AppLogger;
import com.lc.sky.R;
import com.lc.sky.adapter.FriendSortAdapter2;
import com.lc.sky.data.ChatGroupManager;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.FriendSaveCallback;
import com.lc.sky.bean.AttentionUser;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.User;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.video.GroupMemberList;
import com.lc.sky.bean.video.VideoInvite;
import com.lc.sky.call.Jitsi_connecting_second;
import com.lc.sky.call.SeacherMoreInviteActivity;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.sortlist.BaseSortModel;
import com.lc.sky.sortlist.FriendSortUtil;
import com.lc.sky.sortlist.SideBar;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.util.ThreadUtil;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.ShapeTextView;
import com.lc.sky.view.TitleBarLayout;
import com.lc.sky.xmpp.XmppManager;
import com.lc.sky.xmpp.listener.MessageListener;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

public class NewSelectFriendsActivity extends BaseActivity implements MessageListener {

    @BindView(R.id.titleBarLayout)
    TitleBarLayout titleBarLayout;
    @BindView(R.id.pull_refresh_list)
    PullToRefreshListView mPullToRefreshListView;
    @BindView(R.id.sidebar)
    SideBar mSideBar;
    @BindView(R.id.text_dialog)
    TextView mTextDialog;
    @BindView(R.id.rl_friend)
    RelativeLayout rl_friend;
    @BindView(R.id.cancelTv)
    ShapeTextView cancelTv;
    @BindView(R.id.confirmTv)
    ShapeTextView confirmTv;
    /**
     * Rows shown by the adapter; loadSortedFriends replaces the whole list, and onActivityResult
     * searches it to tick a friend chosen on the search screen.
     */
    private List<BaseSortModel<Friend>> sortedFriends;
    private FriendSortAdapter2 friendAdapter;
    private User currentUser;
    /**
     * Rebuilt from scratch from every row's check flag on each adapter change; the confirm button
     * reads it.
     */
    private List<Friend> selectedFriends;
    /**
     * Call kind from the "type" extra, 4 when absent; sendInviteMessages and sendTimedOutMessages
     * overwrite it with the message code they map it to.
     */
    private int inviteType;
    private int unusedCount;
    /**
     * Filled by the invite response handler: members reported busy, then the selected ids and
     * nicknames that matched them, kept index-aligned with each other.
     */
    List<GroupMemberList> busyMembers = new ArrayList<>();
    List<String> busyUserIds = new ArrayList<>();
    List<String> busyNicknames = new ArrayList<>();
    /**
     * Group key taken from the intent for invites, then replaced by the key the server returns.
     */
    private String groupKeyJid;

    /**
     * Opens the picker without a group key; inviteSelected leaves the key out of the request only
     * when taskId is -1.
     */
    public static void start(Context context, int inviteType,int taskId) {
        Intent intent = new Intent(context, NewSelectFriendsActivity.class);
        intent.putExtra("type", inviteType);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    /**
     * Also passes an existing group key, which inviteSelected sends whenever taskId is not -1.
     */
    public static void startWithGroupKey(Context context, int inviteType,int taskId,String videoGroupKeyJid) {
        Intent intent = new Intent(context, NewSelectFriendsActivity.class);
        intent.putExtra("type", inviteType);
        intent.putExtra("taskId", taskId);
        intent.putExtra("groupKeyJid", videoGroupKeyJid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_select_friends);
        groupKeyJid=getIntent().getStringExtra("groupKeyJid");
        initViews();
        loadData();
    }

    private void initViews() {
        // Registered here and removed in onDestroy; both listener callbacks in this class do
        // nothing.
        XmppManager.getInstance().addMessageListener(this);
        currentUser = coreManager.getSelf();
        getSupportActionBar().hide();
        sortedFriends = new ArrayList<>();
        selectedFriends = new ArrayList<>();
        inviteType = getIntent().getIntExtra("type", 4);
        // Only a pull from the top triggers onRefresh, which reloads friends from the server.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        friendAdapter = new FriendSortAdapter2(this, sortedFriends);
        friendAdapter.setOnListChangedListener(new FriendSortAdapter2.OnListChangedListener() {
            @Override
            public void onListChanged(List<BaseSortModel<Friend>> friends) {
                // Example: three ticked rows give a label such as "Confirm  (3)", and zero ticked
                // rows restore the plain label.
                selectedFriends.clear();
                for (BaseSortModel<Friend> friendSortModel : friends) {
                    if (friendSortModel.getBean().isCheck()) {
                        selectedFriends.add(friendSortModel.getBean());
                    }
                }
                if (selectedFriends.size() > 0){
                    confirmTv.setText(getString(R.string.string_confirm)+"  ("+selectedFriends.size()+")");
                }else{
                    confirmTv.setText(getString(R.string.string_confirm));

                }
            }
        });
        mPullToRefreshListView.getRefreshableView().setAdapter(friendAdapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFriends();
            }
        });

        mSideBar.setTextView(mTextDialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row for the touched letter; -1 means no row starts with it,
                // so the list stays where it is.
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mPullToRefreshListView.getRefreshableView().setSelection(position);
                }
            }
        });

        rl_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 200 is matched in onActivityResult to tick the friend picked there.
                Intent intent = new Intent(NewSelectFriendsActivity.this, SeacherMoreInviteActivity.class);
                startActivityForResult(intent, 200);
            }
        });


        titleBarLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back, cancel and the back key all leave this way: a positive
                // taskId brings that task to the front before finishing, while the MIN_VALUE
                // default or -1 skips that step.
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                assert manager != null;
                int taskId = getIntent().getIntExtra("taskId",Integer.MIN_VALUE);
                if (taskId>0){
                    manager.moveTaskToFront(taskId, 0);
                }
                finish();
            }
        });
    }

    @OnClick({R.id.cancelTv, R.id.confirmTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancelTv:
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                assert manager != null;
                int taskId = getIntent().getIntExtra("taskId",Integer.MIN_VALUE);
                if (taskId>0){
                    manager.moveTaskToFront(taskId, 0);
                }
                finish();
                break;
            case R.id.confirmTv:
                // An empty selection sends nothing and leaves the screen open.
                if (selectedFriends.size() < 1) {
                    break;
                }
                List<String> alreadyMemberIds = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (Friend friend : selectedFriends) {
                    alreadyMemberIds.add(friend.getUserId());
                    names.add(friend.getNickName());
                }
                // The current user is appended last so the request carries the full member list;
                // names stays index-aligned with the ids, which the busy filter in the response
                // handler relies on.
                alreadyMemberIds.add(currentUser.getUserId());
                names.add(currentUser.getNickName());

                inviteSelected(alreadyMemberIds, names);

                break;
        }
    }


    /**
     * The member ids go as a JSON array in "text". A taskId of -1 posts to the create URL; any
     * other value posts to the invite URL with the current group key. The response handler below
     * changes both lists in place.
     */
    public void inviteSelected(List<String> userId, List<String> nickName) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "2");
        params.put("jid", "jid");
        params.put("text", com.alibaba.fastjson.JSON.toJSONString(userId));
        String url;
        int taskId = getIntent().getIntExtra("taskId",Integer.MIN_VALUE);
        if (taskId == -1) {
            url = coreManager.getConfig().videoGroupCreateUrl;
        } else {
            url = coreManager.getConfig().videoGroupInviteUrl;
            params.put("groupKeyJid", groupKeyJid);
        }
        HttpClient.post().url(url).params(params).build().execute(new JsonCallback<VideoInvite>(VideoInvite.class) {

            @Override
            public void onResponse(ObjectResult<VideoInvite> object) {
                handleInvite((ObjectResult<VideoInvite>) object);
            }

            public void handleInvite(ObjectResult<VideoInvite> result) {
                // Result code 10102 is shown with its message and closes the picker without
                // starting a call.
                if (result.getResultCode() == 10102) {
                    ToastUtil.showToast(NewSelectFriendsActivity.this, result.getResultMsg());

                    finish();
                    return;
                }
                // Without data there is no group key or member list, so only the message is shown
                // and the picker stays open.
                if (result.getData() == null) {
                    ToastUtil.showToast(NewSelectFriendsActivity.this, result.getResultMsg());
                    return;
                }
                //视频组
                groupKeyJid = result.getData().getGroupKeyJid();

                // Collects the returned members whose busyStatus is 1.
                for (int i = 0; i < result.getData().getGroupMemberList().size(); i++) {
                    if (result.getData().getGroupMemberList().get(i).getBusyStatus() == 1) {
                        busyMembers.add(result.getData().getGroupMemberList().get(i));
                    }
                }

                // Moves each selected id that matches a busy member into busyUserIds and
                // busyNicknames and drops it from the free lists. The self check runs first, so
                // the current user's id always stays in userId. Example: ids [a, b, me] with b
                // busy leave userId [a, me] and busyNicknames holding b's name.
                for (int i = 0; i < userId.size(); i++) {
                    for (int j = 0; j < busyMembers.size(); j++) {
                        if (userId.get(i).equals(coreManager.getSelf().getUserId())) {
                            break;
                        }
                        if (userId.get(i).equals(busyMembers.get(j).getUserId())) {
                            busyUserIds.add(userId.get(i));
                            busyNicknames.add(nickName.get(i));
                            userId.remove(i);
                            // keep both lists aligned and recheck the entry that moved into this index
                            nickName.remove(i);
                            i--;
                            break;
                        }
                    }
                }

                // Joins the busy names with commas and appends the retry text, e.g. "Ann,Bob"
                // followed by the busy string.
                if (busyNicknames.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int m = 0; m < busyNicknames.size(); m++) {
                        if (m == busyNicknames.size() - 1) {
                            buffer.append(busyNicknames.get(m));
                        } else {
                            buffer.append(busyNicknames.get(m));
                            buffer.append(",");
                        }
                    }
                    buffer.append(getString(R.string.busy_try_again_later));
                    ToastUtil.showToast(NewSelectFriendsActivity.this, buffer.toString());

                }

                // both message kinds are built from the requested type, not the one changed while sending
                int type = inviteType;
                // Busy members get the timed-out message; the rest of userId, which still holds
                // the current user's id, get the invite.
                sendTimedOutMessages(busyUserIds,type,groupKeyJid);
                sendInviteMessages(userId, type,groupKeyJid);

                // Records the group key and its creator in ChatGroupManager before the connecting
                // screen opens.
                ChatGroupManager.getInstance(NewSelectFriendsActivity.this).setGroupKeyJid(groupKeyJid);
                ChatGroupManager.getInstance(NewSelectFriendsActivity.this).setCreateUserId(result.getData().getCreateUserId());
                // inviteType here is the value sendInviteMessages last wrote to the field once an
                // invite went out, e.g. 4 has become 13020.
                Jitsi_connecting_second.start(mContext, currentUser.getUserId(), currentUser.getUserId(), inviteType,
                        "",groupKeyJid, "", currentUser.getNickName());
                finish();
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Sends one direct message per id, whose "other" field carries the group key. Types 3 and
     * 13019 map to 13019 with the voice text, and 4 and 13020 map to 13020 with the video text;
     * any other type is sent unchanged with null content. Each message gets a fresh UUID packet id
     * with the dashes removed.
     */
    public void sendInviteMessages(List<String> alreadyMemberIds, int inviteType,String groupKeyJid) {
        for (int i = 0; i < alreadyMemberIds.size(); i++) {
            ChatMessage message = new ChatMessage();
            String content = null;
            this.inviteType = inviteType;
            // 3 / 13019: voice meeting invite, 4 / 13020: video meeting invite
            if (inviteType == 3 || inviteType == 13019) {
                this.inviteType = 13019;
                content = coreManager.getSelf().getNickName() + mContext.getString(R.string.faqileyuyinhuiyi_two);
            } else if (inviteType == 4 || inviteType == 13020) {
                this.inviteType = 13020;
                content = coreManager.getSelf().getNickName() + getString(R.string.add_video_group);
            }
            currentUser.getNickName();
            message.setType(this.inviteType);
            message.setContent(content);
            message.setFromUserId(currentUser.getUserId());
            message.setFromUserName(currentUser.getNickName());
            message.setObjectId(currentUser.getUserId());
            message.setTimeSend(TimeUtil.currentTime());
            message.setMessageState(1);
            message.setOther(groupKeyJid);
            message.setGroup(false);
            message.setTimeSend(TimeUtil.currentTime());
            message.setToUserId(alreadyMemberIds.get(i));
            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            coreManager.sendChatMessage(alreadyMemberIds.get(i), message);
        }
    }

    /**
     * Built like sendInviteMessages, but tells busy members the call timed out: 3 and 13019 become
     * 13009, 4 and 13020 become 13010, and other types keep their value with no content.
     */
    public void sendTimedOutMessages(List<String> alreadyMemberIds, int inviteType,String groupKeyJid) {
        for (int i = 0; i < alreadyMemberIds.size(); i++) {
            ChatMessage message = new ChatMessage();
            this.inviteType = inviteType;
            message.setType(inviteType);
            message.setFromUserId(currentUser.getUserId());
            message.setFromUserName(currentUser.getNickName());
            message.setObjectId(currentUser.getUserId());
            message.setTimeSend(TimeUtil.currentTime());
            message.setMessageState(1);
            message.setOther(groupKeyJid);
            message.setGroup(false);
            message.setTimeSend(TimeUtil.currentTime());
            message.setToUserId(alreadyMemberIds.get(i));
            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));

            // 13009: voice busy / timed out, 13010: video busy / timed out
            if (inviteType == 3 || inviteType == 13019) {
                this.inviteType = 13009;
                message.setContent(getString(R.string.voice_timed_out));

            } else if (inviteType == 4 || inviteType == 13020) {
                this.inviteType = 13010;
                message.setContent(getString(R.string.video_timed_out));
            }
            message.setType(this.inviteType);



            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            coreManager.sendChatMessage(alreadyMemberIds.get(i), message);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        assert manager != null;
        int taskId = getIntent().getIntExtra("taskId",Integer.MIN_VALUE);
        if (taskId>0){
            manager.moveTaskToFront(taskId, 0);
        }
        finish();
    }

    /**
     * Pull-to-refresh handler: the pull indicator closes at once and the loading dialog takes over
     * until loadData finishes or a step fails.
     */
    private void loadFriends() {
        mPullToRefreshListView.post(() -> finishRefresh());

        LoadingHelper.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpClient.get().url(coreManager.getConfig().attentionListUrl).params(params).build().execute(new JsonCallback2<AttentionUser>(AttentionUser.class) {
            @Override
            public void onResponse(ArrayResult<AttentionUser> object) {
                handleAttentionResult((ArrayResult<AttentionUser>) object);
            }

            public void handleAttentionResult(ArrayResult<AttentionUser> result) {
                // Only result code 1 is saved; any other code just closes the dialog and keeps the
                // current list.
                if (result.getResultCode() == 1) {
                    ThreadUtil.runAsync(mContext, error -> {
                        AppLogger.error("保存好友失败，", error);
                        showSaveError(error);
                    }, context -> {
                        // Runs off the UI thread; saveAttentionUsers reports completion through
                        // the callback, which reloads the list on the UI thread.
                        saveFriends(result, context);
                    });
                } else {
                    LoadingHelper.dismissLoading();
                }
            }

            private void showSaveError(Throwable e) throws Exception {
                ThreadUtil.runOnUiThread(mContext, context -> {
                    LoadingHelper.dismissLoading();
                    ToastUtil.showToast(context, R.string.data_exception);
                });
            }

            private void saveFriends(ArrayResult<AttentionUser> result, ThreadUtil.AsyncSearchCallback context) throws Exception {
                FriendDao.getInstance().saveAttentionUsers(currentUser.getUserId(), result.getData(), new FriendSaveCallback() {
                    @Override
                    public void onProgress(int completedCount, int totalCount) {

                    }

                    @Override
                    public void onCompleted() {
                        context.uiThread(ctx -> {
                            loadData();
                        });
                    }


                });
            }

            @Override
            public void onError(Call call, Exception e) {
                LoadingHelper.dismissLoading();
                ToastUtil.showNetError(mContext);
            }
        });
    }

    @Override
    public boolean onNewMessage(String toJid, ChatMessage message, boolean fromMySend) {
        return false;
    }

    @Override
    public void onMessageSendStateChange(int messageState, String packetId) {

    }

    private void finishRefresh() {
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * Called from onCreate and after a refresh save; the check avoids opening a second dialog over
     * the one loadFriends showed. The database read and sort run off the UI thread, and failures
     * go to showLoadError.
     */
    private void loadData() {
        if (!LoadingHelper.isShowing()) {
            LoadingHelper.showLoading(mContext);
        }
        ThreadUtil.runAsync(this, error -> {
            AppLogger.error("加载数据失败，", error);
            showLoadError(error);
        }, context -> {
            loadSortedFriends(context);
        });
    }

    private void showLoadError(Throwable e) throws Exception {
        ThreadUtil.runOnUiThread(mContext, context -> {
            LoadingHelper.dismissLoading();
            ToastUtil.showToast(context, R.string.data_exception);
        });
    }

    private void loadSortedFriends(ThreadUtil.AsyncSearchCallback context) throws Exception {
        // FriendSortUtil.sort fills existMap with the letters that have rows, and the sidebar uses
        // that map; the view updates happen back on the UI thread.
        List<Friend> friends = FriendDao.getInstance().getAllFriends(currentUser.getUserId());
        Map<String, Integer> existMap = new HashMap<>();
        List<BaseSortModel<Friend>> sortedList = FriendSortUtil.sort(friends, existMap, Friend::getShowName);
        context.uiThread(context1 -> {
            LoadingHelper.dismissLoading();
            mSideBar.setExistMap(existMap);
            // The new list replaces the field, so onActivityResult searches the rows now on
            // screen.
            sortedFriends = sortedList;
            friendAdapter.setData(sortedFriends);
            mPullToRefreshListView.onRefreshComplete();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 300 for request 200 carries a "member" Friend; its matching row is ticked
        // and the list is handed to the adapter again so it redraws.
        if (requestCode == 200 && resultCode == 300) {
            Friend friend = (Friend) data.getSerializableExtra("member");
            for (int i = 0; i < sortedFriends.size(); i++) {
                if (friend.getUserId().equals(sortedFriends.get(i).getBean().getUserId())) {
                    sortedFriends.get(i).getBean().setCheck(true);
                    friendAdapter.setData(sortedFriends);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XmppManager.getInstance().removeMessageListener(this);
    }

}
