/*
 * Lets a signed-in user pick one of their group chats and share to it the chat message passed in
 * through the intent. onCreate checks the login state, then fetches the room list from the server,
 * stores it through FriendDao, and reloads the rooms from the local database into three sections
 * by role, shown in an ExpandableListView. Tapping a room asks for confirmation in a dialog,
 * checks the room's mute and group status, saves the message locally, uploads its file when
 * needed, and sends it through CoreManager. The activity listens for send-state changes and, once
 * this share's packet id is reported, opens MainActivity and finishes.
 */
package com.lc.sky.ui.systemshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lc.sky.AppLogger;
import com.lc.sky.R;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.FriendSaveCallback;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.GroupList;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.dialog.ShareTipsDialog;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.helper.MessageUploader;
import com.lc.sky.helper.SessionHelper;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.SplashActivity;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.BitmapLoader;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.lc.sky.view.TitleBarLayout;
import com.lc.sky.xmpp.XmppManager;
import com.lc.sky.xmpp.listener.MessageListener;
import com.lihang.ShadowLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

/**
 * 分享到群聊
 */
public class NewShareGroupActivity extends BaseActivity implements MessageListener {
    //标题栏
    @BindView(R.id.TitleBarLayout)
    TitleBarLayout TitleBarLayout;
    //群组列表
    @BindView(R.id.elv_list)
    ExpandableListView elvList;
    /**
     * Built when the activity is constructed on the main thread; requestMucRooms passes it to
     * saveRooms, so reloadFriends and the list building it triggers run on that thread.
     */
    private Handler handler = new Handler();
    ShareTipsDialog shareDialog;
    /**
     * All rooms stored locally for the current user; null until reloadFriends runs.
     */
    List<Friend> friends;
    /**
     * Holds exactly three sections in fixed order (0 created, 1 managed, 2 joined) once
     * buildGroupList has run; the adapter and the child click listener index into it by position.
     */
    ArrayList<GroupList> groups = new ArrayList<>();
    /**
     * Key under which start() stores the message and onCreate reads it back.
     */
    private static final String EXTRA_SHARE_MESSAGE = "share_chat_message_code";
    /**
     * Filled in with sender, target, packet id and send time on each share;
     * onMessageSendStateChange compares its packet id with the reported one.
     */
    private ChatMessage shareMessage;
    private boolean loginInvalid;

    /**
     * 启动分享到群聊页面，携带要分享的聊天信息
     */
    public static void start(Context context, ChatMessage shareMessage) {
        Intent intent = new Intent(context, NewShareGroupActivity.class);
        // The message travels as a Parcelable extra and is read back in onCreate under the same
        // key.
        intent.putExtra(EXTRA_SHARE_MESSAGE, shareMessage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_share_group);
        getSupportActionBar().hide();
        //1.判断登录状态
        int loginStatus = SessionHelper.getLoginStatus(context, coreManager);
        // Only statuses 2, 3 and 5 can pass, and only while the stored login_conflict flag is
        // false; 0, 1, 4 and any other value mark the login invalid. For example status 3 with
        // login_conflict true still ends at the splash screen.
        switch (loginStatus) {
            case 0:
                loginInvalid = true;
                break;
            case 1:
                loginInvalid = true;
                break;
            case 2:
            case 3:
            case 5:
                if (SpUtils.getBoolean(this, "login_conflict", false)) {
                    loginInvalid = true;
                }
                break;
            case 4:
                loginInvalid = true;
                break;
            default:
                loginInvalid = true;
                break;
        }
        //未登录或登录冲突，退出Activity
        if (loginInvalid) {
            Intent splash = new Intent(context, SplashActivity.class);
            startActivity(splash);
            finish();
            // Returning here skips the listener and receiver registration below; onDestroy still
            // runs and copes with the receiver never having been registered.
            return;
        }
        shareMessage = new ChatMessage();
        // Reads back the message that start() put under EXTRA_SHARE_MESSAGE; every later step
        // works on this object.
        shareMessage = getIntent().getParcelableExtra(EXTRA_SHARE_MESSAGE);
        requestMucRooms();
        // Needed for onMessageSendStateChange to be called; onDestroy removes the listener again.
        XmppManager.getInstance().addMessageListener(this);
        // Other screens can close this one by broadcasting this action string.
        registerReceiver(finishReceiver, new IntentFilter("com.lst.chat.postbit.action.finish_activity"));
    }

    /**
     * 收到关闭广播时结束页面
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter only admits this one action.
            if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.lst.chat.postbit.action.finish_activity")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addMessageListener call in onCreate.
        XmppManager.getInstance().removeMessageListener(this);
        try {
            unregisterReceiver(finishReceiver);
        } catch (IllegalArgumentException e) {
            // never registered: onCreate finished early for a signed-out user
        }
    }

    /**
     * 取得群聊
     */

    private void requestMucRooms() {
        // The spinner shown here is dismissed in reloadFriends, which is the onDone passed below.
        LoadingHelper.showLoading(this);
        requestMucRooms(coreManager, handler, this::reloadFriends);
    }

    /**
     * Fetches my rooms into the local database; onDone runs on the handler's thread after the first
     * save once the request went out, or when the request failed. Also run once after sign-in.
     */
    public static void requestMucRooms(CoreManager coreManager, Handler handler, Runnable onDone) {
        // The pending flag makes the success path run onDone at most once per call: onCompleted
        // clears the flag before running it, so a later onCompleted finds it cleared and does
        // nothing.
        coreManager.markRoomSyncPending();
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "0");
        params.put("pageIndex", "0");
        // A single page of up to 1000 rooms starting at page 0; rooms beyond that are not fetched
        // by this call.
        params.put("pageSize", "1000");
        HttpClient.builder()
                .url(coreManager.getConfig().roomListUrl)
                .params(params).build()
                .execute(new JsonCallback2(MucRoom.class) {
                    @Override
                    public void onResponse(Object obj) {
                        ArrayResult<MucRoom> result = (ArrayResult<MucRoom>) obj;
                        handleRooms(result);
                    }

                    public void handleRooms(ArrayResult<MucRoom> result) {
                        // Only result code 1 saves the returned rooms; any other code skips saving
                        // and runs onDone at once with whatever is already stored.
                        if (result.getResultCode() == 1) {
                            FriendDao.getInstance().saveRooms(handler, coreManager.getSelf().getUserId(), result.getData(), new FriendSaveCallback() {
                                @Override
                                public void onCompleted() {
                                    // Guards against onDone running twice for the same sync.
                                    if (coreManager.isRoomSyncPending()) {
                                        coreManager.clearRoomSyncPending();
                                        onDone.run();
                                    }
                                }

                                // Save progress is ignored; the screen only waits for completion.
                                @Override
                                public void onProgress(int index, int total) {
                                }
                            });
                        } else {
                            onDone.run();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error (and a refused list) onDone works with the rooms already
                        // stored locally.
                        onDone.run();
                    }
                });
    }

    private void reloadFriends() {
        LoadingHelper.dismissLoading();
        // Reads from the local database, so after a failed or refused request the list shows the
        // rooms saved by earlier syncs.
        friends = FriendDao.getInstance().getAllRooms(coreManager.getSelf().getUserId());
        buildGroupList();
    }

    private void buildGroupList() {
        ArrayList<Friend> creates = new ArrayList<>();//创建的
        ArrayList<Friend> manager = new ArrayList<>();//管理的
        ArrayList<Friend> members = new ArrayList<>();//成员的
        GroupList groupCreate = new GroupList();
        GroupList groupManager = new GroupList();
        GroupList groupMember = new GroupList();
        // Sorts rooms by role: 1 goes to created, 2 to managed, 3 or 0 to joined; any other role
        // value appears in no section. For example roles [1, 0, 2, 3] give sections of sizes 1, 1
        // and 2.
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).getRole() == 1) {
                creates.add(friends.get(i));
            } else if (friends.get(i).getRole() == 2) {
                manager.add(friends.get(i));
            } else if (friends.get(i).getRole() == 3 || friends.get(i).getRole() == 0) {
                members.add(friends.get(i));
            }
        }
        groupCreate.setGroupName(getString(R.string.group_me_create));
        groupCreate.setGroupNumber(creates.size() + "");
        groupCreate.setGroupList(creates);
        groupManager.setGroupName(getString(R.string.group_my_manager));
        groupManager.setGroupNumber(manager.size() + "");
        groupManager.setGroupList(manager);
        groupMember.setGroupName(getString(R.string.group_my_join));
        groupMember.setGroupNumber(members.size() + "");
        groupMember.setGroupList(members);
        // Appended in this order so that positions 0, 1 and 2 match the expandGroup calls below
        // and the groupId used in the child click listener.
        groups.add(groupCreate);
        groups.add(groupManager);
        groups.add(groupMember);

        ShareListAdapter shareListAdapter = new ShareListAdapter();
        elvList.setAdapter(shareListAdapter);
        // Only sections that hold at least one room start expanded.
        if (creates.size() > 0) {
            elvList.expandGroup(0);
        }
        if (manager.size() > 0) {
            elvList.expandGroup(1);
        }
        if (members.size() > 0) {
            elvList.expandGroup(2);
        }
        elvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    // Expands without animation; returning true consumes the click so the list's
                    // default toggle does not run as well.
                    parent.expandGroup(groupPosition, false);
                }
                return true;
            }
        });
        elvList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupId, int childId, long l) {
                // groupId and childId are positions, matching the positional ids the adapter
                // returns.
                final Friend friend = groups.get(groupId).getGroupList().get(childId);
                // Rooms with unread messages make the app refresh its unread counts and message
                // list before the confirm dialog opens.
                if (friend.getUnReadNum() > 0) {
                    //有未读消息时发送刷新广播
                    BroadcastHelper.broadcastUnreadChanged(context);
                    BroadcastHelper.broadcastMsgRefresh(context);
                }
                // The share only starts when the dialog's confirm button is pressed; cancelling
                // leaves the message unsent.
                shareDialog = new ShareTipsDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareDialog.dismiss();
                        confirmShare(friend);
                    }
                }, getString(R.string.string_confirm_sharing_group));
                shareDialog.show();
                return true;
            }


        });


    }

    private void confirmShare(Friend friend) {
        shareToFriend(friend);
    }

    public void shareToFriend(Friend friend) {

        // These checks apply only to entries whose roomFlag is non-zero; any matching check shows
        // a tip and sends nothing.
        if (friend.getRoomFlag() != 0) {
            // The mute end time is compared in seconds: with a talk time of 500 and a current time
            // of 400 s the share is blocked.
            if (friend.getRoomTalkTime() > System.currentTimeMillis() / 1000) {
                LoadingHelper.showTip(context, getString(R.string.tip_forward_ban));
                return;
            }
            // Group status 1, 2 and 3 each show their own tip and stop; any other status continues
            // to the send.
            if (friend.getGroupStatus() == 1) {
                LoadingHelper.showTip(context, getString(R.string.tip_forward_kick));
                return;
            }
            if (friend.getGroupStatus() == 2) {
                LoadingHelper.showTip(context, getString(R.string.tip_forward_disbanded));
                return;
            }
            if(friend.getGroupStatus() ==  3){
                LoadingHelper.showTip(context, getString(R.string.tip_group_disable_by_service));
                return;
            }

        }

        // The same shareMessage object is reused, so each share overwrites the sender, target,
        // packet id and send time of the previous one.
        shareMessage.setFromUserId(coreManager.getSelf().getUserId());
        shareMessage.setFromUserName(coreManager.getSelf().getNickName());
        shareMessage.setToUserId(friend.getUserId());
        // A random UUID with its dashes removed, giving a 32-character hex packet id that
        // onMessageSendStateChange later matches.
        shareMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        shareMessage.setTimeSend(TimeUtil.currentTime());
        // 存入数据库
        MessageDao.getInstance().saveMessage(coreManager.getSelf().getUserId(), friend.getUserId(), shareMessage);
        // Type 1 is sent directly; type 2 records image dimensions and falls through; types 2, 6
        // and 9 upload their file first unless already uploaded; every other type is logged and
        // nothing is sent.
        switch (shareMessage.getType()) {
            case 1:
                break;
            case 2:
                // The two values returned for the file are stored as location_x and location_y on
                // the message.
                int[] result = BitmapLoader.getImageSize(shareMessage.getFilePath());
                shareMessage.setLocation_x(String.valueOf(result[0]));
                shareMessage.setLocation_y(String.valueOf(result[1]));
                // 图片同样需要先检查是否已上传
            case 6:
            case 9:
                // The upload is asynchronous: sending happens only in onUploadSuccess, and a
                // failure only shows a toast with no retry.
                if (!shareMessage.isUpload()) {
                    MessageUploader.upload(coreManager.getSelfStatus().accessToken, coreManager.getSelf().getUserId(), friend.getUserId(), shareMessage, new MessageUploader.UploadCallback() {
                        @Override
                        public void onUploadSuccess(String packetId, ChatMessage chatMessage) {
                            sendToFriend(friend);

                        }

                        @Override
                        public void onUploadFailed(String packetId, ChatMessage chatMessage) {
                            ToastUtil.showToast(context, getString(R.string.upload_failed));
                        }
                    });
                    // Returning keeps the send below from running before the upload has finished.
                    return;
                }
                break;
            default:
                AppLogger.log();
                return;
        }
        sendToFriend(friend);
    }

    /**
     * 发送消息给指定好友
     */
    private void sendToFriend(Friend friend) {
        // roomFlag 1 sends as a group message; every other value sends as a one-to-one chat
        // message.
        if (friend.getRoomFlag() == 1) {
            coreManager.sendRoomMessage(friend.getUserId(), shareMessage);
        } else {
            coreManager.sendChatMessage(friend.getUserId(), shareMessage);
        }
    }


    @Override
    public void onMessageSendStateChange(int chatType, String packetId) {
        // Callbacks without a packet id are ignored.
        if (TextUtils.isEmpty(packetId)) {
            return;
        }
        // Sent for every reported packet id, including messages that did not come from this
        // screen.
        BroadcastHelper.broadcastMsgRefresh(context);
        if (shareMessage != null) {
            // Only a report for this share's packet id with chatType 1 shows the success toast,
            // opens MainActivity and closes this screen.
            if (TextUtils.equals(shareMessage.getPacketId(), packetId) && chatType == 1) {
                ToastUtil.showToast(context, getString(R.string.send_success));
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }


    @Override
    public boolean onNewMessage(String from, ChatMessage chatMessage, boolean isReadDiffusion) {
        // Returning false leaves incoming messages to the other listeners.
        return false;
    }

    /**
     * Caches a child row's views in the row's tag so recycled rows skip findViewById.
     */
    static class ChildViewHolder {
        RoundedImageView avatar;
        TextView groupName;
        TextView description;
        TextView memberCount;
    }

    /**
     * Caches a section header's views in its tag; shadowLayout is never assigned in getGroupView.
     */
    static class GroupViewHolder {
        ImageView icon;
        TextView groupName;
        TextView groupCount;
        View divider;
        ShadowLayout shadowLayout;
    }

    /**
     * Reads the groups field directly, so it reflects the three sections built in buildGroupList.
     */
    class ShareListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return groups.get(i).getGroupList().size();
        }

        @Override
        public Object getGroup(int i) {
            return groups.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return groups.get(i).getGroupList().get(i1);
        }

        @Override
        public long getGroupId(int i) {
            // Ids are simply positions within the list.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder hodler;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate
                        (R.layout.adapter_room_parent, null);
                hodler = new NewShareGroupActivity.GroupViewHolder();
                hodler.icon = (ImageView) convertView.findViewById(R.id.iv_zc);
                hodler.groupName = (TextView) convertView.findViewById(R.id.tv_name);
                hodler.divider = convertView.findViewById(R.id.iv_line);
                hodler.groupCount = (TextView) convertView.findViewById(R.id.tv_numbers);
                convertView.setTag(hodler);
            } else {
                hodler = (NewShareGroupActivity.GroupViewHolder) convertView.getTag();
            }
            // The divider is hidden under the last section header, index 2 here, and shown for the
            // others.
            if (groupPosition == getGroupCount() - 1) {
                hodler.divider.setVisibility(View.GONE);
            } else {
                hodler.divider.setVisibility(View.VISIBLE);
            }
            hodler.groupName.setText(groups.get(groupPosition).getGroupName());
            hodler.groupCount.setText(groups.get(groupPosition).getGroupNumber());
            // The arrow icon shows whether the section is currently expanded.
            if (isExpanded) {
                hodler.icon.setBackgroundResource(R.mipmap.room_exl_tor_down);
            } else {
                hodler.icon.setBackgroundResource(R.mipmap.room_exl_tor);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            NewShareGroupActivity.ChildViewHolder hodler;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_room_child, null);
                hodler = new NewShareGroupActivity.ChildViewHolder();
                hodler.avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
                hodler.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
                hodler.description = (TextView) convertView.findViewById(R.id.tv_group_des);
                hodler.memberCount = (TextView) convertView.findViewById(R.id.tv_groups_member);
                convertView.setTag(hodler);
            } else {
                hodler = (NewShareGroupActivity.ChildViewHolder) convertView.getTag();
            }
            hodler.groupName.setText(groups.get(groupPosition).getGroupList().get(childPosition).getNickName());
            hodler.description.setText(getString(R.string.room_des) + groups.get(groupPosition).getGroupList().get(childPosition).getDescription());
            // The room's members are read from the database each time a row is bound, and their
            // count is shown with a suffix string.
            List roomMembers = RoomMemberDao.getInstance().getRoomMembers(groups.get(groupPosition).getGroupList().get(childPosition).getRoomId());
            hodler.memberCount.setText(roomMembers.size() + getString(R.string.select_friends_pl));
            // The avatar is looked up by the room entry's user id.
            AvatarLoader.getInstance().displayAvatar(groups.get(groupPosition).getGroupList().get(childPosition).getUserId(), hodler.avatar);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }
    }
}
