/*
 * Runs the chat and control screen of one voice live room: a group chat over XMPP alongside the
 * live clock, online count, member moderation and local RTC audio controls. Incoming packets pass
 * through chatMessageListener, which drops duplicates, turns room-control types into state changes
 * and appends room messages to chatMessages, the list the content view renders. Outgoing messages
 * are built by the bottom-bar listener and the send helpers, shown at once, and mostly routed
 * through refreshMembersAndSend so that sendMessage checks fresh ban state before saving,
 * uploading and sending. History comes from the server on first show, parsed on a worker thread
 * and merged by messageHandler, and from the local database on pull-down. Work started by
 * callbacks reaches the views through messageHandler and timerHandler, and onCreate needs the
 * roomInfoVo extra from start() before any view is built.
 */
package com.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alivc.rtc.AliRtcEngine;
import com.google.gson.Gson;
import com.lc.sky.AppLogger;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.audio_x.VoicePlayer;
import com.lc.sky.bean.Contacts;
import com.lc.sky.broadcast.BroadcastHelper;
import com.lc.sky.bean.MsgRoamTask;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.bean.VideoFile;
import com.lc.sky.bean.assistant.GroupAssistantDetail;
import com.lc.sky.bean.collection.CollectionEvery;
import com.lc.sky.bean.event.EventXMPPJoinGroupFailed;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.ChatRecord;
import com.lc.sky.call.JitsiInviteActivity;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.MsgRoamTaskDao;
import com.lc.sky.db.dao.RoomMemberDao;
import com.lc.sky.downloader.DownloadManager;
import com.lc.sky.helper.AvatarLoader;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.helper.MessageUploader;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.me.MyCollectionActivity;
import com.lc.sky.ui.message.QuickSendPreviewActivity;
import com.lc.sky.AppConstants;
import com.lc.sky.util.BitmapLoader;
import com.lc.sky.util.EmojiParser;
import com.lc.sky.util.MessageHelper;
import com.lc.sky.util.NetworkUtil;
import com.lc.sky.util.PhoneUtil;
import com.lc.sky.util.SpUtils;
import com.lc.sky.util.ThreadUtil;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.util.ToastUtil;
import com.utils.FilePathUtils;
import com.lc.sky.video.VideoRecorderActivity;
import com.lc.sky.view.ChatBottomView;
import com.lc.sky.view.ChatContentView;
import com.lc.sky.view.MentionPopupWindow;
import com.lc.sky.view.PullDownListView;
import com.lc.sky.view.photopicker.SelectModel;
import com.lc.sky.view.photopicker.intent.PhotoPickerIntent;
import com.lc.sky.xmpp.XmppManager;
import com.lc.sky.xmpp.listener.MessageListener;
import com.live.ui2.BottomFunctionAdapter;
import com.live.ui2.SpacingDecoration;
import com.live.ui2.UserListAdapter;
import com.live.api.LiveApi;
import com.live.api.impl.LiveApiImpl;
import com.live.network.HttpClient.ResponseCallback;
import com.live.bean.BaseVoResponse;
import com.live.bean.LiveInfoVoResponse;
import com.live.bean.LiveSetVoResponse;
import com.live.bean.MemberInfoVo;
import com.live.bean.MemberListResponse;
import com.live.bean.RoomUser;
import com.live.bean.RtcAudioFileInfo;
import com.live.rtc.RtcController;
import com.live.util.ClipboardUtil;
import com.live.util.MainHandler;
import com.live.util.TipsDialogManager;
import com.lc.sky.util.ClickUtil;
import com.valbevan.ActionListener;
import com.valbevan.EffectReverbModeView;
import com.valbevan.LiveAnchorDialog;
import com.valbevan.LiveBottomDialog;
import com.valbevan.LiveChatBottomView;
import com.valbevan.LiveChatContentView;
import com.valbevan.LiveListDialog;
import com.valbevan.RTCBottomDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback2;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class RtcChatActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * REQUEST_ROOM_CHAT is handled outside the switch there: a result with extras clears the list
     * and reloads history.
     */
    private static final int REQUEST_ROOM_CHAT = 895;
    private static final int REQUEST_QUICK_SEND = 6;
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_VIDEO = 3;
    private static final int REQUEST_COLLECTION = 4;
    private static final int REQUEST_LOCATION = 5;
    private static final int REQUEST_FILE = 7;
    private static final int REQUEST_SELECT_CONTACTS = 21;

    /**
     * Backing list of the content view, handed over by reference in initChatViews. History is
     * inserted at index 0 and new or sent messages are appended, so the oldest shown message sits
     * at index 0. It is created in initChatViews, which runs before the XMPP listener is
     * registered.
     */
    private List<ChatMessage> chatMessages;
    private MessageHelper msgHelper;
    /**
     * This user's entry from memberList, reset by each member fetch through findMemberInfo, and
     * null until a fetch finds the user. isManager treats null as a manager, but onAvatarClick and
     * showManageDialog treat it as an ordinary member, so each reader handles null on its own
     * terms.
     */
    private MemberInfoVo myMemberInfo;
    private MentionPopupWindow memberListPopup;
    private Uri cameraUri;
    /**
     * Read and cleared only by sendText, which turns the next text into a type 94 reply carrying
     * this message's JSON in objectId.
     */
    private ChatMessage quotedMessage;
    private LiveListDialog memberListDialog;
    private LiveChatContentView chatContentView;
    /**
     * roomId is the server room id used by the live API and the member table; roomJid, further
     * down, is the XMPP address used for sending and for the message table. Both are copied from
     * roomInfo in initChat.
     */
    private String roomId;
    private boolean audienceMode;
    private boolean historyLoaded = false;
    private String chatUserId = "";
    private String chatRoomId = "";
    /**
     * Registered with XmppManager in initChat and removed in onDestroy. Returning true tells the
     * caller the message was taken here; a packet id already shown is taken without being added
     * again, and a packet whose group flag differs from isGroupChat is refused with false.
     */
    private MessageListener chatMessageListener = new MessageListener() {
        @Override
        public boolean onNewMessage(String jid, ChatMessage chatMessage, boolean isGroupMessage) {
            // Linear scan of everything shown. The echo of a message sent from this screen already
            // carries its packet id, so it is swallowed here rather than shown twice.
            if (chatMessages.size() > 0) {
                for (int i = 0; i < chatMessages.size(); i++) {
                    if (chatMessage.getPacketId().equals(chatMessages.get(i).getPacketId())) {
                        return true;
                    }
                }
            }
            if (isGroupMessage != isGroupChat) {
                return false;
            }

            // Type 961 posts what 1, which stops the clock and shows the not-live text; type 960
            // posts what 2, which restarts it from zero. The content is replaced because the list
            // renders the content field.
            if (chatMessage.getType() == 961) {
                messageHandler.obtainMessage(1, "主播已下线").sendToTarget();
                chatMessage.setContent("主播已下播");
            }
            if (chatMessage.getType() == 960) {
                messageHandler.obtainMessage(2, "主播已上线！").sendToTarget();
                chatMessage.setContent("主播已上线");
            }
            // Type 927 addressed to this user shows its content, leaves the room and returns at
            // once. Addressed to anyone else it lowers the online count by one but not below 1, so
            // 5 becomes 4 and 1 stays 1, then redraws the count.
            if (chatMessage.getType() == 927) {
                if (coreManager.getSelf().getUserId().equals(chatMessage.getToUserId())) {
                    ToastUtil.showToast(RtcChatActivity.this, chatMessage.getContent());
                    leaveRoom();
                    return true;
                } else {
                    if (onlineCount > 1) {
                        onlineCount--;
                    }
                    messageHandler.obtainMessage(3).sendToTarget();
                }
            }
            // Type 928 carries "0" to lift a ban and any other content to impose one. When this
            // user is the target, muteState and the bottom bar change at once; for everyone the
            // content becomes the target's name plus the matching text.
            if (chatMessage.getType() == 928) {
                if (coreManager.getSelf().getUserId().equals(chatMessage.getToUserId())) {
                    if (chatMessage.getContent().equals("0")) {
                        muteState = 0;
                        // 结束禁言
                        chatBottomView.setBanned(false, R.string.has_been_banned);
                    } else {
                        muteState = 1;
                        // 禁言
                        chatBottomView.setBanned(true, R.string.has_been_banned);
                    }
                }
                if (chatMessage.getContent().equals("0")) {
                    chatMessage.setContent(chatMessage.getToUserName() + "已取消禁言");
                } else {
                    chatMessage.setContent(chatMessage.getToUserName() + "已被禁言");
                }
            }
            // Type 929 with content "0" sets this user's cached role to 4 and any other content to
            // 3, only when this user is the target; the shown content is rewritten for everyone.
            if (chatMessage.getType() == 929) {
                if (coreManager.getSelf().getUserId().equals(chatMessage.getToUserId())) {
                    if (chatMessage.getContent().equals("0")) {
                        // 取消管理员
                        myMemberInfo.setRole(4);
                    } else {
                        // 管理员
                        myMemberInfo.setRole(3);
                    }
                }
                if (chatMessage.getContent().equals("0")) {
                    chatMessage.setContent(chatMessage.getToUserName() + "已被取消管理员");
                } else {
                    chatMessage.setContent(chatMessage.getToUserName() + "已设置为管理员");
                }
            }

            // Types 914 and 963 move the online count up or down by one between member fetches
            // (the decrease stops at 1); the next loadMembers replaces it with the server's count.
            if (chatMessage.getType() == 914) {
                onlineCount++;
                messageHandler.obtainMessage(3).sendToTarget();
            }
            if (chatMessage.getType() == 963) {
                if (onlineCount > 1) {
                    onlineCount--;
                }
                messageHandler.obtainMessage(3).sendToTarget();
            }

            // Only messages whose jid matches this room (ignoring case) are shown.
            if (roomJid.compareToIgnoreCase(jid) == 0) {
                // The message goes into the shown list and into pendingChatMessages. The list
                // scrolls only when the user is already at the bottom, so someone reading older
                // messages is not pulled down.
                chatMessages.add(chatMessage);
                pendingChatMessages.add(chatMessage);
                if (chatContentView.isAtBottom()) {
                    chatContentView.refreshScrollToEnd(true);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onMessageSendStateChange(int state, String packetId) {
            // Finds the shown message with this packet id and stores the new state. A message
            // already at state 1 keeps it, so a late or repeated report cannot move it back; an id
            // not in the list changes nothing.
            if (TextUtils.isEmpty(packetId)) {
                return;
            }

            for (int i = 0; i < chatMessages.size(); i++) {
                ChatMessage chatMessage = chatMessages.get(i);
                if (!packetId.equals(chatMessage.getPacketId())) {
                    continue;
                }
                if (chatMessage.getMessageState() == 1) {// 已发送成功的消息不再更新状态
                    return;
                }

                chatMessage.setMessageState(state);
                pendingChatMessages.add(chatMessage);
                chatContentView.refreshAdapter();
                break;
            }
        }
    };

    /**
     * Read only when isSearch is true, in which case loadMessages passes it to
     * getMessagesFromSearch instead of paging by time.
     */
    private double searchRecordId;// 本次搜索的记录id

    private boolean isSearch;// 此界面是否从搜索界面跳转过来
    /**
     * Throttles room-wide refresh broadcasts to about one refresh per second, as done in
     * onReceive. singleRefreshTimers keeps one such throttle per fromUserId, created on first use.
     */
    private MessageRefreshTimer refreshTimer = new MessageRefreshTimer();
    private Map<String, MessageRefreshTimer> singleRefreshTimers = new HashMap<>();
    private boolean fromNotification;// true 表示从通知栏进入
    /**
     * Registered in initChat for the update, single-update and connectivity actions and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // A broadcast more than 1000 ms after the last refresh reloads at once; a closer one
            // starts the 1 s timer unless it is already running, and the timer reloads when it
            // ends. Broadcasts at 0, 300 and 600 ms give one reload at 0 ms and one at about 1300
            // ms, the 600 ms broadcast being absorbed.
            if (action.equals("com.lst.chat.postbit.action.msg_ui_update")) {
                long preTime = refreshTimer.lastRefreshTime;
                long now = System.currentTimeMillis();
                if (now - preTime > TimeUnit.SECONDS.toMillis(1)) {
                    refreshTimer.lastRefreshTime = System.currentTimeMillis();
                    refreshMessages();
                } else {
                    if (!refreshTimer.scheduled) {
                        refreshTimer.scheduled = true;
                        refreshTimer.start();
                    }
                }
            } else if (action.equals("com.lst.chat.postbit.action.msg_ui_update_single")) {

                // Same throttle kept per sender, so bursts from different users do not share a
                // timer. An absent extra gives a null key, which HashMap accepts. Every timer
                // still ends in refreshMessages, which reloads the room list as a whole.
                String fromUserId = intent.getStringExtra("fromUserId");
                MessageRefreshTimer timer = singleRefreshTimers.get(fromUserId);
                if (timer == null) {
                    timer = new MessageRefreshTimer(fromUserId);
                    singleRefreshTimers.put(fromUserId, timer);
                }

                long preTime = timer.lastRefreshTime;
                long now = System.currentTimeMillis();
                if (now - preTime > TimeUnit.SECONDS.toMillis(1)) {
                    timer.lastRefreshTime = System.currentTimeMillis();
                    refreshMessages();
                } else {
                    if (!timer.scheduled) {
                        timer.scheduled = true;
                        timer.start();
                    }
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean hasNet = NetworkUtil.isConnected(RtcChatActivity.this);
                if (!hasNet) {
                    ToastUtil.showToast(RtcChatActivity.this, "当前状态无网络!");
                }
            }

        }
    };

    private String userId;

    private String roomJid;
    private String nickName;

    /**
     * Buffer that loadFromServer's worker thread fills and messageHandler what 4 merges in front
     * of chatMessages. The listener callbacks also add to it. loadFromServer replaces the list
     * object before filling it, so anything added to the old list is not merged.
     */
    private List<ChatMessage> pendingChatMessages = new ArrayList<>();
    private String roomTopic;
    private boolean isGroupChat;// true表示是群组聊天， false表示点对点聊天
    private int newMsgNumber;
    /**
     * 0 or 1, set from type 928 packets aimed at this user; the image opener in initChatViews does
     * nothing while it is 1.
     */
    private int muteState = 0;// 判断当前是否是禁言状态

    private TextView timeView;
    /**
     * Filled by atUser and read then cleared by sendAtMessage; atNames is kept in step with it at
     * the same index.
     */
    List<String> atUserIds = new ArrayList<>();
    /** The name written after "@" for each entry of atUserIds, at the same position. */
    List<String> atNames = new ArrayList<>();

    private TextView nameView;
    private TextView topicView;
    private TextView onlineCountView;
    private ImageView headView;
    /**
     * Set by loadMoreFromServer: true when the last roaming reply held at least pageSize (20)
     * records or a roaming task is pending, false when the reply was empty.
     */
    private boolean hasMoreRecords = true;

    /**
     * Ticks once a second while the room is live; updateLiveState replaces or cancels it and
     * onDestroy cancels it. elapsedMillis is the clock it drives, seeded in initView from the
     * room's start time.
     */
    private Timer liveTimer = new Timer();
    private long elapsedMillis = 0;
    /**
     * Set from the server by loadMembers and nudged by packets in onNewMessage; only
     * messageHandler what 3 draws it.
     */
    private int onlineCount = 0;

    /**
     * Created on the main thread, so its messages run on the main looper; the Timer thread only
     * posts what 0 here and does not touch the views itself.
     */
    private Handler timerHandler =  new  Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what ==  0 ){
                // 每秒累加一次直播时长
                elapsedMillis += 1000;
                timeView.setText(formatDuration(elapsedMillis));
            }
        }
    };

    /**
     * Member whose avatar was clicked last, looked up in onAvatarClick before the anchor dialog
     * opens. When that user is not in memberList it is null and the ban and set-admin buttons send
     * nothing.
     */
    private MemberInfoVo selectedMember = null;
    /**
     * Text shown by banResponseCallback on success. Each caller sets it just before its request,
     * so with two requests in flight the later assignment is shown for both.
     */
    private String toastMessage = "";
    /**
     * Chooses both the empty-list toast in muteListCallback and what clicking an entry of the list
     * dialog undoes: a ban is lifted for 0, the role is reset to 4 for 1. It is set before each
     * getBannedList or getAdminList call.
     */
    private int operationType = 0;// 0 禁言列表，1 管理员列表
    /**
     * Members from the latest room-member reply; findMemberInfo searches it, and each fetch
     * replaces the whole list.
     */
    private List<MemberInfoVo> memberList = new ArrayList<>();

    /**
     * Shared by the updateUserState and setUserRole calls. Success reloads members so memberList
     * and the roles reflect the change, then shows toastMessage.
     */
    ResponseCallback<BaseVoResponse> banResponseCallback = new ResponseCallback<BaseVoResponse>() {
        @Override
        public void onSuccess(BaseVoResponse response) {
            loadMembers();
            // If showing the toast throws, the catch prepares a Looper on the calling thread and
            // shows it again, so the callback can run on a thread that has none.
            try {
                ToastUtil.showToast(RtcChatActivity.this, toastMessage);
            } catch (Exception e) {
                Looper.prepare();
                ToastUtil.showToast(RtcChatActivity.this, toastMessage);
                Looper.loop();
            }
        }

        @Override
        public void onError(String errMsg) {
            try {
                ToastUtil.showToast(RtcChatActivity.this, errMsg);
            } catch (Exception e) {
                Looper.prepare();
                ToastUtil.showToast(RtcChatActivity.this, errMsg);
                Looper.loop();
            }
        }
    };

    /**
     * A non-empty list goes to messageHandler what 0, which builds the dialog on the main thread;
     * an empty or absent list only shows the toast picked by operationType.
     */
    ResponseCallback<LiveSetVoResponse> muteListCallback = new ResponseCallback<LiveSetVoResponse>() {
        @Override
        public void onSuccess(LiveSetVoResponse response) {
            if (response.getData() != null && response.getData().size() > 0) {
                messageHandler.obtainMessage(0, response).sendToTarget();
            } else {
                if (operationType == 0) {
                    toastMessage = "暂无禁言列表！";
                } else {
                    toastMessage = "暂无管理员列表！";
                }
                try {
                    ToastUtil.showToast(RtcChatActivity.this, toastMessage);
                } catch (Exception e) {
                    Looper.prepare();
                    ToastUtil.showToast(RtcChatActivity.this, toastMessage);
                    Looper.loop();
                }
            }
        }

        @Override
        public void onError(String errMsg) {
            try {
                ToastUtil.showToast(RtcChatActivity.this, errMsg);
            } catch (Exception e) {
                Looper.prepare();
                ToastUtil.showToast(RtcChatActivity.this, errMsg);
                Looper.loop();
            }
        }
    };

    private Handler messageHandler = new Handler() {
        // Main-thread dispatcher. what 0 shows the ban/admin list dialog from a LiveSetVoResponse.
        // 1 and 2 set the room offline or online and zero the clock. 3 redraws the online count. 4
        // puts the history from pendingChatMessages in front of the shown messages.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LiveSetVoResponse response = (LiveSetVoResponse) msg.obj;
                // The dialog's items are the response's entries. Clicking one closes the dialog
                // and undoes that entry: with operationType 0 updateUserState is sent "0", with 1
                // setUserRole is sent role "4"; banResponseCallback then reloads members.
                memberListDialog = new LiveListDialog(RtcChatActivity.this, response.getData(), new LiveListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object data) {
                        if (memberListDialog != null && memberListDialog.isShowing()) {
                            memberListDialog.dismiss();
                        }
                        memberListDialog.dismiss();
                        LiveSetVoResponse.SetInfoVo vo = (LiveSetVoResponse.SetInfoVo) data;
                        if (operationType == 0) {
                            toastMessage = "该用户已取消禁言！";
                            liveService.updateUserState(RtcChatActivity.this, coreManager.getSelfStatus().accessToken, String.valueOf(0), String.valueOf(vo.getUserId()), roomId, banResponseCallback);
                        } else {
                            toastMessage = "该用户已取消管理员角色！";
                            liveService.setUserRole(RtcChatActivity.this, coreManager.getSelfStatus().accessToken, String.valueOf(vo.getUserId()), String.valueOf(4), roomId, banResponseCallback);
                        }

                    }
                });
                memberListDialog.show();
            } else if (msg.what == 1) {
                updateLiveState(0);
                elapsedMillis = 0;
            } else if (msg.what == 2) {
                updateLiveState(1);
                elapsedMillis = 0;
            } else if (msg.what == 3) {
                // onlineCount is changed from several callbacks, and only this branch draws it, so
                // each change posts what 3.
                onlineCountView.setText(onlineCount + "人在线");
            } else if (msg.what == 4) {
                // The history built by loadFromServer goes in front of the messages shown.
                chatMessages.addAll(0, pendingChatMessages);
                chatContentView.refreshAdapter();
            }
        }
    };

    /**
     * Passed to MessageUploader by sendMessage for messages that carry a file. Success sends the
     * uploaded message to the room; failure marks the shown copy, matched by local _id, with state
     * 2 both in memory and in MessageDao.
     */
    private MessageUploader.UploadCallback uploadCallback = new MessageUploader.UploadCallback() {
        @Override
        public void onUploadSuccess(String packetId, ChatMessage chatMessage) {
            sendMessageToServer(chatMessage);
        }

        @Override
        public void onUploadFailed(String packetId, ChatMessage chatMessage) {
            for (int i = 0; i < chatMessages.size(); i++) {
                ChatMessage message = chatMessages.get(i);
                if (chatMessage.get_id() == message.get_id()) {
                    message.setMessageState(2);
                    MessageDao.getInstance().updateMessageState(userId, roomJid, chatMessage.get_id(), 2);
                    chatContentView.refreshScrollToEnd(false);
                    break;
                }
            }
        }
    };

    private LiveChatBottomView chatBottomView;
    /**
     * Receives input from the bottom bar. sendText, sendGif, sendImage, sendVoice, the emoji
     * senders and sendAtMessage each build a ChatMessage, append it and scroll before
     * refreshMembersAndSend, so the message is visible at once; sendMessage takes it out again if
     * the fresh member data shows this user banned.
     */
    private ChatBottomView.ChatBottomListener bottomViewListener = new ChatBottomView.ChatBottomListener() {
        @Override
        public void sendGroupAssistant(GroupAssistantDetail detail) {
        }

        @Override
        public void onAtClick() {
            // Uses the members cached in RoomMemberDao and takes this user out of the list. If
            // myMemberInfo is null or the cache is empty, loadMemberList fetches the members and
            // shows the same popup once they are saved.
            List<RoomMember> members = RoomMemberDao.getInstance().getRoomMembers(roomId);
            if (myMemberInfo != null && members.size() > 0) {
                for (int i = 0; i < members.size(); i++) {
                    if (members.get(i).getUserId().equals(userId)) {
                        members.remove(members.get(i));
                    }
                }
                memberListPopup = new MentionPopupWindow(RtcChatActivity.this, popupListener, members, myMemberInfo.getRole());
                memberListPopup.showAtLocation((View) findViewById(R.id.root_view), Gravity.CENTER, 0, 0);
                // Closing the popup brings the keyboard back after 200 ms so typing can continue.
                memberListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showKeyboard(true, 200);
                    }
                });
            } else {
                loadMemberList(roomId, true);
            }
        }

        @Override
        public void clickRedPacket() {

        }

        @Override
        public void clickFile() {

        }

        @Override
        public void clickLocation() {

        }

        @Override
        public void clickCard() {

        }

        // Sends a text message with mention targets in objectId. "@全体成员" mentions the whole room
        // by putting the room jid there. Otherwise the ids are joined with single spaces: ["12",
        // "34"] gives "12 34"; an id whose "@name" is no longer in the text, or is there already, is
        // left out. atUserIds is cleared afterwards so the next message starts with no targets.
        @Override
        public void sendAtMessage(String text) {
            // 默认为是群聊
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setType(1);// 显示文本
            chatMessage.setContent(text);
            chatMessage.setFromUserName(nickName);
            chatMessage.setFromUserId(userId);
            chatMessage.setTimeSend(TimeUtil.currentTime());
            String atId = "";
            if (text.contains("@全体成员")) {
                atId = roomJid;
            } else {
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < atUserIds.size(); i++) {
                    if (text.contains("@" + atNames.get(i)) && !ids.contains(atUserIds.get(i))) {
                        ids.add(atUserIds.get(i));
                    }
                }
                atId = TextUtils.join(" ", ids);
            }
            chatMessage.setObjectId(atId);
            chatMessages.add(chatMessage);
            chatContentView.refreshScrollToEnd(true);
            refreshMembersAndSend(chatMessage);

            atUserIds.clear();
            atNames.clear();
        }

        @Override
        public void sendText(String text) {
            // Empty text sends nothing.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setType(1);// 显示文本
            chatMessage.setContent(text);

            // 判断是否有引用消息，有的话作为拓展数据发出去
            if (quotedMessage != null) {
                // The reply goes out as type 94 with the quoted message's JSON in objectId;
                // quotedMessage is cleared at once, so the next text is plain type 1 again.
                chatMessage.setType(94);
                chatMessage.setObjectId(quotedMessage.toJsonString());
                quotedMessage = null;
                chatBottomView.clearReply();// 处理完毕后通知底部条消除引用
            }

            chatMessage.setFromUserId(userId);
            chatMessage.setFromUserName(nickName);
            chatMessage.setTimeSend(TimeUtil.currentTime());

            chatMessages.add(chatMessage);
            chatContentView.refreshScrollToEnd(true);

            refreshMembersAndSend(chatMessage);
        }

        @Override
        public void clickPhoto() {
            // Multi-select picker with no preselected paths; the chosen files return as
            // REQUEST_PHOTO in onActivityResult.
            ArrayList<String> list = new ArrayList<>();
            PhotoPickerIntent intent = new PhotoPickerIntent(RtcChatActivity.this);
            intent.setSelectModel(SelectModel.MULTI);
            intent.setSelectedPaths(list);
            startActivityForResult(intent, REQUEST_PHOTO);
            chatBottomView.reset();
        }

        @Override
        public void clickCamera() {
            chatBottomView.reset();
            // Starts the recorder without a request code, so no result comes back to this screen.
            Intent intent = new Intent(RtcChatActivity.this, VideoRecorderActivity.class);
            startActivity(intent);
        }

        @Override
        public void clickAudioMeeting() {
            // The card type passed on is 3 for the audio button and 4 for the video button;
            // inviteMeeting checks the conference permission first.
            inviteMeeting(3);
        }

        @Override
        public void clickVideoMeeting() {
            inviteMeeting(4);
        }

        @Override
        public void sendGif(String text) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            ChatMessage chatMessage = new ChatMessage();
            // Type 5 with the text in content; it is not among the types sendMessage uploads, so
            // it is sent directly.
            chatMessage.setType(5);
            chatMessage.setContent(text);

            chatMessage.setFromUserName(nickName);
            chatMessage.setFromUserId(userId);
            chatMessage.setTimeSend(TimeUtil.currentTime());

            chatMessages.add(chatMessage);
            chatContentView.refreshScrollToEnd(true);

            refreshMembersAndSend(chatMessage);
        }

        @Override
        public void stopVoicePlay() {
            VoicePlayer.getInstance().stop();// 防止出现语音重叠
        }

        @Override
        public void sendImage(String text) {
            // Type 2 flagged as already uploaded, so sendMessage sends the content as it is
            // instead of uploading a file.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setType(2);// 图片
            chatMessage.setContent(text);

            chatMessage.setFromUserName(nickName);
            chatMessage.setFromUserId(userId);
            chatMessage.setUpload(true);
            chatMessage.setTimeSend(TimeUtil.currentTime());

            chatMessages.add(chatMessage);
            chatContentView.refreshScrollToEnd(true);

            refreshMembersAndSend(chatMessage);
        }

        @Override
        public void sendVoice(String url, int timeLen, ArrayList<String> atUsers) {
            // An empty path sends nothing. Mention ids are joined with commas here, unlike the
            // spaces sendAtMessage uses; the byte length is cast to int, so a file of 2 GiB or
            // more would wrap.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            File file = new File(url);
            long length = file.length();
            ChatMessage message = new ChatMessage();
            message.setType(3);// 语音
            message.setContent("");// 语音没有content
            message.setFromUserName(nickName);
            message.setFromUserId(userId);
            message.setTimeSend(TimeUtil.currentTime());
            message.setObjectId(TextUtils.join(",", atUsers));
            message.setFilePath(url);
            message.setFileSize((int) length);
            message.setTimeLen(timeLen);

            chatMessages.add(message);
            chatContentView.refreshScrollToEnd(true);

            refreshMembersAndSend(message);
        }

        @Override
        public void clickTransfer() {

        }

        @Override
        public void clickShake() {

        }

        @Override
        public void clickDice() {

        }

        @Override
        public void sendSmallEmoji(String msgId) {
            // Types 11 and 12 carry only an id in content and are flagged uploaded, so they go
            // straight to the room. No send time is set here; sendMessage sets one.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setType(11);
            chatMessage.setFromUserId(userId);
            chatMessage.setFromUserName(nickName);
            chatMessage.setContent(msgId);
            chatMessage.setUpload(true);
            chatMessages.add(chatMessage);
            chatContentView.refreshScrollToEnd(true);

            refreshMembersAndSend(chatMessage);
        }

        @Override
        public void sendBigEmoji(String objectId) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setType(12);
            chatMessage.setFromUserId(userId);
            chatMessage.setFromUserName(nickName);
            chatMessage.setContent(objectId);
            chatMessage.setUpload(true);
            chatMessages.add(chatMessage);
            chatContentView.refreshScrollToEnd(true);

            refreshMembersAndSend(chatMessage);
        }

        @Override
        public void clickCollection() {
            // The extra asks the collection screen to return an item; it comes back as
            // REQUEST_COLLECTION and goes to sendCollection.
            startActivityForResult(new Intent(RtcChatActivity.this, MyCollectionActivity.class).putExtra("IS_SEND_COLLECTION", true), REQUEST_COLLECTION);
        }

        @Override
        public void clickContacts() {

        }

        @Override
        public void clickVote() {

        }

        @Override
        public void clickHelper() {

        }
    };

    /**
     * Handles touches in the message list; only empty-area taps and avatar clicks have bodies.
     */
    private ChatContentView.MessageEventListener contentListener = new ChatContentView.MessageEventListener() {
        @Override
        public void onEmptyTouch() {
            chatBottomView.reset();
        }

        @Override
        public void onAvatarClick(ChatMessage message) {
            // Clicking one's own avatar does nothing. A user who is not role 2 or 3, including one
            // whose entry is not loaded, can only @ the sender and only when the sender is role 4;
            // roles 2 and 3 get the anchor dialog for that sender.
            if (message.getFromUserId().equals(userId)) {
                return;
            }
            selectedMember = findMemberInfo(message.getFromUserId());
            if (myMemberInfo == null || myMemberInfo.getRole() != 2 && myMemberInfo.getRole() != 3) {
                if (selectedMember != null && selectedMember.getRole() == 4) {
                    atUser(message);
                }
            } else {
                showAnchorDialog(message);
            }
        }

        @Override
        public void onTipMessageClick(int position) {
        }

        @Override
        public void onMessageClick(ChatMessage message) {
        }

        @Override
        public void onMessageStateClick(ChatMessage message, int position) {
        }

        @Override
        public void onNickNameClick(String userId) {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onMessageLongClick(ChatMessage message) {
        }

        @Override
        public void onLinkClick(String url) {
        }

        @Override
        public void onReplyClick(ChatMessage message) {
        }

        @Override
        public void onForwardClick(ChatMessage message) {
        }
    };

    private BottomFunctionAdapter functionAdapter;
    private UserListAdapter memberItemAdapter;
    private LiveInfoVoResponse.RoomInfoVo roomInfo; //房间信息
    private ArrayList<Pair<String, Integer>> functionItems;
    private List<RoomUser> memberItems = new ArrayList<>();
    private List<RtcAudioFileInfo> bgmFiles = new ArrayList<>();
    private List<RtcAudioFileInfo> audioFiles = new ArrayList<>();
    private boolean micMuted;
    private boolean speakerOn;
    private int reverbMode;
    private int voiceChangerMode;
    private boolean effectEnabled;
    private boolean connectMic;
    private RtcAudioFileInfo currentAudioFile;

    private RecyclerView functionRecycler;
    private LiveApi liveService;

    private TipsDialogManager rtcErrorDialog;

    /**
     * roomInfo goes in as a Serializable under "roomInfoVo" and connectMic under "connMic";
     * readExtras reads the same keys back, and initView and initChat use roomInfo without a null
     * check.
     */
    public static void start(Context context, LiveInfoVoResponse.RoomInfoVo roomInfo, boolean connectMic) {
        Intent intent = new Intent(context, RtcChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfoVo", roomInfo);
        bundle.putBoolean("connMic", connectMic);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this window is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置布局内容
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.alirtc_audio_live_room_activity_chat, null);
        setContentView(contentView);
        getSupportActionBar().hide();
        liveService = new LiveApiImpl();
        // Order matters: readExtras supplies roomInfo, initView draws from it and starts the
        // clock, and initChat sets userId, roomJid and roomId before initChatViews begins loading
        // messages and members.
        readExtras();
        initView();
        initChat();
        setSwipeBackEnable(false);
    }

    /**
     * Without extras both fields keep their defaults, roomInfo null and connectMic false.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            roomInfo = (LiveInfoVoResponse.RoomInfoVo) extras.getSerializable("roomInfoVo");
            connectMic = extras.getBoolean("connMic", false);
        }
    }

    private void initView() {
        TextView tvChannelId = findViewById(R.id.rtc_audioliveroom_tv_channel_id);
        ImageView ivCopy = findViewById(R.id.rtc_audioliveroom_iv_copy);
        ImageView ivExit = findViewById(R.id.rtc_audioliveroom_iv_exit);
        nameView = findViewById(R.id.name);
        topicView = findViewById(R.id.hauti);
        headView = findViewById(R.id.head_area);
        onlineCountView = findViewById(R.id.zaixianrenshu);
        timeView = findViewById(R.id.shijian);
        functionRecycler = findViewById(R.id.rtc_audioliveroom_rcy_function_views);

        nameView.setText(roomInfo.getName());
        topicView.setText("本场话题：" + roomInfo.getTopic());
        AvatarLoader.getInstance().displayAvatar(roomInfo.getAnchorId(), headView);
        // The clock starts at now minus the room's start time in milliseconds: a start 90 000 ms
        // ago shows 00:01:30.
        elapsedMillis = System.currentTimeMillis() - roomInfo.getStartTime() ;
        String durationString = formatDuration(elapsedMillis);
        timeView.setText(durationString);
        // A live state of 1 starts the one-second timer; any other value stops it and shows the
        // not-live text.
        updateLiveState(roomInfo.getLiveState());
        initFunctionViews();
        initMemberAdapter();
        ivCopy.setOnClickListener(clickListener);
        ivExit.setOnClickListener(clickListener);
        initData();
    }

    private void updateLiveState(int state) {
        // State 1 cancels any running timer first, so repeated calls, such as one per
        // loadMemberList reply, do not leave two timers each adding a second.
        if (state == 1) {
            // 停掉已有的定时器，避免重复计时
            if (liveTimer != null) {
                liveTimer.cancel();
            }
            liveTimer = new Timer();
            // 每秒刷新一次直播时长
            liveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    timerHandler.sendMessage(msg);
                }
            }, 0L, 1000);
        } else {
            // liveTimer is set to null so the next state 1 builds a new Timer; a cancelled
            // java.util.Timer cannot be scheduled again.
            if (liveTimer != null) {
                liveTimer.cancel();
                liveTimer = null;
            }
            timeView.setText("未开播");
        }

    }

    private void initChat() {
        EmojiParser.getInstance(MyApplication.getContext()).init();
        userId = coreManager.getSelf().getUserId();
        nickName = coreManager.getSelf().getNickName();
        if (getIntent() != null) {
            // isGroupChat defaults to true and is compared with each packet's flag in
            // onNewMessage; "isserch" with its record id switches loadMessages to the search
            // query.
            roomJid = roomInfo.getJid();
            roomTopic = roomInfo.getTopic();
            //是否是单聊，默认为群组聊天
            isGroupChat = getIntent().getBooleanExtra("isGroupChat", true);
            // 判断当前是从哪个模块跳转过来的
            isSearch = getIntent().getBooleanExtra("isserch", false);
            if (isSearch) {
                searchRecordId = getIntent().getDoubleExtra("jilu_id", 0);
            }
            fromNotification = getIntent().getBooleanExtra("is_notification_bar_coming", false);
        }
        newMsgNumber = getIntent().getIntExtra("new_msg_number", 0);
        roomId = roomInfo.getRoomId();
        msgHelper = new MessageHelper();
        msgHelper.init(mContext);
        if (MyApplication.getInstance().appDir == null) {
            MyApplication.getInstance().initAppDir();
        }
        // Downloads go to appDir/userId/Music, so appDir is created first when the application has
        // not set it yet.
        DownloadManager.getInstance().setDownloadDir(MyApplication.getInstance().appDir + File.separator + userId + File.separator + Environment.DIRECTORY_MUSIC);

        initChatViews();
        // The listener and receiver start here and are removed in onDestroy; packets can arrive
        // from now on, which is why chatMessages is created in initChatViews just above.
        XmppManager.getInstance().addMessageListener(chatMessageListener);// 设置监听

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lst.chat.postbit.action.msg_ui_update");
        intentFilter.addAction("com.lst.chat.postbit.action.msg_ui_update_single");
        intentFilter.addAction("com.lst.chat.postbitnotify_msg_subscript");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(messageReceiver, intentFilter);
    }

    /**
     * Reload used by the broadcast throttles. With messages shown it prepends the local page older
     * than the top one and, because isFirst is true, does not fall back to the server; with none
     * shown it fetches from the server.
     */
    private void refreshMessages() {
        loadMessages(true);
    }

    private void initChatViews() {
        chatMessages = new ArrayList<>();
        chatBottomView = (LiveChatBottomView) findViewById(R.id.chat_bottom_view);
        chatBottomView.setOpenImageListener(new LiveChatBottomView.OnOpenImageListener() {
            @Override
            public void onOpenImage() {
                // Opens only when this user is not individually banned (talkState 1) and no ban
                // packet has set muteState to 1; a null member entry counts as not banned.
                if ((myMemberInfo == null || myMemberInfo.getTalkState() != 1) && muteState != 1) {
                    ArrayList<String> list = new ArrayList<>();
                    PhotoPickerIntent intent = new PhotoPickerIntent(RtcChatActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.putExtra("show", false);
                    intent.setSelectedPaths(list);
                    startActivityForResult(intent, REQUEST_PHOTO);
                    chatBottomView.reset();
                }
            }
        });
        chatBottomView.setChatBottomListener(bottomViewListener);
        chatBottomView.getmShotsLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 快速发送的文件路径存储在本地文件中，取出路径
                chatBottomView.getmShotsLl().setVisibility(View.GONE);
                // The quick-send path is read from preferences under "screen_shots"; when nothing
                // is stored the preview receives "No_Shots".
                String realFilePath = SpUtils.getString(mContext, "screen_shots", "No_Shots");
                QuickSendPreviewActivity.start(RtcChatActivity.this, realFilePath, REQUEST_QUICK_SEND);
            }
        });
        chatBottomView.setGroup(true, roomInfo.getRoomId(), roomInfo.getJid());

        chatContentView = (LiveChatContentView) findViewById(R.id.chat_content_view);
        chatContentView.setToUserId(roomJid);
        chatContentView.setRoomId(roomInfo.getRoomId());
        chatContentView.setCurGroup(true, roomInfo.getTopic());
        // chatMessages is handed over by reference, so later adds and removes need only a refresh
        // call.
        chatContentView.setData(chatMessages);
        chatContentView.setChatBottomView(chatBottomView);
        chatContentView.setMessageEventListener(contentListener);
        chatContentView.setRefreshListener(new PullDownListView.RefreshingListener() {
            @Override
            public void onHeaderRefreshing() {
                // Pulling down calls loadMessages with isFirst false, which lets it fall back to
                // the server when the database has nothing older.
                loadMessages(false);
            }
        });
        // chatMessages is still empty here, so this first load goes to loadFromServer.
        loadMessages(true);
        // loadMyMemberInfo reads memberList as it stands; loadMembers then fetches the list and
        // applies the role when the reply comes.
        loadMyMemberInfo();
        loadMembers();
    }
    /**
     * Fetches members and online count, then syncs local state. A result code other than 1 marks
     * the group with status 2; status -1 in the data only shows a toast; an absent selfMember
     * leaves the MUC and marks status 1; otherwise members are saved, status and mute reset to 0
     * and the role applied.
     */
    private void loadMembers() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        liveService.getRoomMember(this, coreManager.getSelfStatus().accessToken, roomId, userId, new ResponseCallback<MemberListResponse>() {
            @Override
            public void onSuccess(MemberListResponse response) {
                // These fields are set from the reply's data before the result code is checked.
                memberList = response.getData().getMembers();
                myMemberInfo = findMemberInfo(userId);
                onlineCount = response.getData().getOnlineCount();
                messageHandler.obtainMessage(3).sendToTarget();
                if (response.getResultCode() == 1 && response.getData() != null) {
                    MemberListResponse.MemberVo memberVo = response.getData();
                    // 群被禁用的处理
                    if (response.getData().getStatus() == -1) {
                        ToastUtil.showToast(RtcChatActivity.this, getString(R.string.tip_group_disable_by_service));
                        return;
                    }

                    if (memberVo.getSelfMember() == null) {
                        // 当前用户已不存在此房间
                        coreManager.exitMucChat(memberVo.getJid());
                        FriendDao.getInstance().updateGroupStatus(userId, memberVo.getJid(), 1);// 更改当前群聊的状态
                        ToastUtil.showToast(RtcChatActivity.this, getString(R.string.tip_been_kick));
                    } else {
                        // 获取到成员数据,将其插入数据库
                        List<RoomMember> members = saveMembers(memberVo, false);
                        FriendDao.getInstance().updateGroupStatus(userId, memberVo.getJid(), 0);
                        FriendDao.getInstance().updateGroupMuteState(userId, memberVo.getJid(), 0);
                        RoomMemberDao.getInstance().updateRoomMemberRole(memberVo.getRoomId(), userId, memberVo.getSelfMember().getRole());
                        updateRole(memberVo.getSelfMember().getRole());
                        chatContentView.setRoomMemberList(members);
                    }
                } else {
                    FriendDao.getInstance().updateGroupStatus(userId, roomInfo.getJid(), 2);// 更改当前群聊的状态
                    ToastUtil.showToast(RtcChatActivity.this, TextUtils.isEmpty(response.getResultMsg()) ? getString(R.string.tip_group_been_disbanded) : response.getResultMsg());
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showToast(RtcChatActivity.this, errMsg);
            }
        });
    }
    /**
     * Before sending, refetches the member list so sendMessage checks the current ban state
     * instead of a cached one. If the fetch fails only the error is shown; the message stays in
     * the list and is not sent.
     */
    private void refreshMembersAndSend(final ChatMessage chatMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        liveService.getRoomMember(this, coreManager.getSelfStatus().accessToken, roomId, userId, new ResponseCallback<MemberListResponse>() {
            @Override
            public void onSuccess(MemberListResponse response) {
                memberList = response.getData().getMembers();
                myMemberInfo = findMemberInfo(userId);
                sendMessage(chatMessage);
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showToast(RtcChatActivity.this, errMsg);
            }
        });
    }

    /**
     * Builds HH:MM:SS from milliseconds. Whole days are split off and dropped, so hours stay under
     * 24: 3 725 000 ms gives 01:02:05, and 90 061 000 ms (1 day 1 h 1 min 1 s) gives 01:01:01.
     * Parts under 10 get a leading zero. Any negative input prints 00:00:00, because each part
     * truncates toward zero and non-positive parts print as 00.
     */
    public static String formatDuration(Long millis) {
        Integer second = 1000;
        Integer minute = second * 60;
        Integer hour = minute * 60;
        Integer day = hour * 24;

        Long dayL = millis / day;
        Long hourL = (millis - dayL * day) / hour;
        Long minuteL = (millis - dayL * day - hourL * hour) / minute;
        Long secondL = (millis - dayL * day - hourL * hour - minuteL * minute) / second;

        StringBuffer durationNow = new StringBuffer();
        if (hourL > 0) {
            if (hourL < 10) {
                durationNow.append("0" + hourL + ":");
            } else {
                durationNow.append(hourL + ":");
            }
        } else {
            durationNow.append("00:");
        }
        if (minuteL > 0) {
            if (minuteL < 10) {
                durationNow.append("0" + minuteL + ":");
            } else {
                durationNow.append(minuteL + ":");
            }
        } else {
            durationNow.append("00:");
        }
        if (secondL > 0) {
            if (secondL < 10) {
                durationNow.append("0" + secondL);
            } else {
                durationNow.append(secondL);
            }
        } else {
            durationNow.append("00");
        }
        return durationNow.toString();
    }

    // 发起会议邀请
    private void inviteMeeting(int cardType) {
        // Non-managers are refused when the room's "is_allow_normal_conference" flag, default
        // true, is false. When not logged in, autoReconnect starts instead and no invite is sent
        // this time.
        RoomMember member = RoomMemberDao.getInstance().getRoomMember(roomInfo.getRoomId(), userId);
        if (member != null) {
            member.getRole();
        }
        boolean allowConference = SpUtils.getBoolean(mContext, "is_allow_normal_conference" + roomInfo.getJid(), true);
        if (!allowConference && !isManager()) {
            ToastUtil.showToast(RtcChatActivity.this, getString(R.string.tip_group_manager_close_conference_features));
        } else if (coreManager.isLogin()) {
            JitsiInviteActivity.startInviteWithRoom(RtcChatActivity.this, cardType, roomJid, roomId);
        } else {
            coreManager.autoReconnect(RtcChatActivity.this);
        }
    }

    /**
     * toggleSoftInput flips the keyboard rather than forcing a state, so both branches use it; the
     * show branch waits the given delay, focuses the input and puts the caret after the last
     * character first.
     */
    private void showKeyboard(boolean show, long delay) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            chatBottomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatBottomView.getmChatEdit().requestFocus();
                    chatBottomView.getmChatEdit().setSelection(chatBottomView.getmChatEdit().getText().toString().length());
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, delay);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onJoinGroupFailed(EventXMPPJoinGroupFailed eventXMPPJoinGroupFailed) {
        // Only failures for this room's jid show the tip; events for other rooms are ignored.
        if (eventXMPPJoinGroupFailed.roomJId.equals(roomInfo.getJid())) {
            LoadingHelper.showTip(this, "加入群组失败，暂时无法收发此群组的消息，可尝试退出当前界面重进或关闭app重进");
        }

    }
    /**
     * Role 3 loses the set-admin and admin-list entries; other roles that reach this dialog see
     * them all. Each button is debounced with ClickUtil and closes the dialog. Ban and set-admin
     * act on selectedMember, which onAvatarClick set just before opening it.
     */
    private void showAnchorDialog(ChatMessage chatMessage) {
        LiveAnchorDialog dialog = new LiveAnchorDialog(mContext);
        if (myMemberInfo.getRole() == 3) {
            dialog.getOneGagView().setVisibility(View.GONE);
            dialog.getGuanliyuanListView().setVisibility(View.GONE);
        }
        dialog.getAtUserView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isNormalClick(v)) {
                    return;
                }
                atUser(chatMessage);
                dialog.dismiss();
            }
        });
        dialog.getNoGagView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 禁言操作
                if (!ClickUtil.isNormalClick(v)) {
                    return;
                }
                if(selectedMember != null) {
                    toastMessage = "该用户已禁言！";
                    // State "1" bans the member; the list dialog sends "0" to lift it.
                    liveService.updateUserState(RtcChatActivity.this, coreManager.getSelfStatus().accessToken, String.valueOf(1), String.valueOf(selectedMember.getUserId()), roomId, banResponseCallback);
                }
                dialog.dismiss();
            }
        });
        dialog.getOneGagView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 设置管理员
                if (!ClickUtil.isNormalClick(v)) {
                    return;
                }
                if(selectedMember != null) {
                    toastMessage = "该用户已设置为管理员！";
                    liveService.setUserRole(RtcChatActivity.this, coreManager.getSelfStatus().accessToken, String.valueOf(selectedMember.getUserId()), String.valueOf(3), roomInfo.getRoomId(), banResponseCallback);
                }
                dialog.dismiss();
            }
        });
        dialog.getGuanliyuanListView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isNormalClick(v)) {
                    return;
                }
                operationType = 1;
                // operationType is set before the request so muteListCallback and the list dialog
                // treat the reply as the admin list; the ban-list entry below sets 0.
                liveService.getAdminList(RtcChatActivity.this, coreManager.getSelfStatus().accessToken, roomId, muteListCallback);
                dialog.dismiss();
            }
        });
        dialog.getJinyanListView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isNormalClick(v)) {
                    return;
                }
                operationType = 0;
                liveService.getBannedList(RtcChatActivity.this, coreManager.getSelfStatus().accessToken, roomId, muteListCallback);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts one member's talk time to setTalkTimeUrl behind a loading overlay, which both
     * callbacks close. A banTime of 0 shows the lift-ban toast and any other value the ban toast;
     * a failed result check shows no toast of its own here.
     */
    private void setMemberTalkTime(String toUserId, long banTime) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("userId", toUserId);
        params.put("talkTime", String.valueOf(banTime));
        LoadingHelper.showLoading(this);
        HttpClient.post().url(coreManager.getConfig().setTalkTimeUrl)
                .params(params)
                .build()
                .execute(new JsonCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        if (Result.checkSuccess(mContext, result)) {
                            if (banTime == 0) {
                                ToastUtil.showToast(mContext, R.string.canle_banned_succ);
                            } else {
                                ToastUtil.showToast(mContext, R.string.banned_succ);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
    /**
     * 在输入框开头插入 @ 某人
     *
     * @param message
     */
    private void atUser(ChatMessage message) {
        // The display name comes from the local member table when the sender is there, else from
        // the message. The id and name are appended before the duplicate check, so a second @ of
        // the same person adds another pair; sendAtMessage keeps each id once.
        Editable edit = chatBottomView.getmChatEdit().getText();
        RoomMember roomMember = RoomMemberDao.getInstance().getRoomMember(roomInfo.getRoomId(), message.getFromUserId());
        String fromUserName = message.getFromUserName();
        if (roomMember != null) {
            fromUserName = roomMember.getUserName();
        }
        atUserIds.add(message.getFromUserId());
        atNames.add(fromUserName);
        SpannableString span = new SpannableString("@" + fromUserName + " ");
        // 判断当前输入框是否已经@过这个人
        String s = edit.toString();
        // contains compares the text of "@name " with the input, so a name already present is not
        // inserted again whatever its colour.
        if (s.contains(span)) {
            return;
        }
        // 设置字体颜色 #63B8FF
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#63B8FF"));
        span.setSpan(span2, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit.insert(0, span);
    }
    /**
     * Common last step of the send paths. A banned user (talkState 1) gets a toast and the message
     * is removed from the list. Otherwise the message is addressed to the room, given a send time
     * and a new packet id, saved to MessageDao, and either sent at once or uploaded first.
     */
    private void sendMessage(ChatMessage chatMessage) {

        if (myMemberInfo != null && myMemberInfo.getTalkState() == 1) {
            try {
                ToastUtil.showToast(mContext, getString(R.string.has_been_banned));
            } catch (Exception e) {
                Looper.prepare();
                ToastUtil.showToast(mContext, getString(R.string.has_been_banned));
                Looper.loop();
            }
            chatMessages.remove(chatMessage);
            chatContentView.refreshScrollToEnd(true);
            return;
        }
        if (chatMessage.getType() == 1) {
            Iterator<ChatMessage> iterator = chatMessages.iterator();
            while (iterator.hasNext()) {
                ChatMessage message = iterator.next();
                if (message.getType() == 28 && PhoneUtil.isSame(message.getFilePath(), "3")) {
                    if (chatMessage.getContent().equalsIgnoreCase(message.getContent()) && message.getFileSize() == 1) {
                        break;
                    }
                }
            }
        }
        chatMessage.setToUserId(roomJid);
        chatMessage.setDeleteTime(-1);
        // isEncrypt is set to 1 exactly when the config's value equals 1; any other value, such as
        // 0 or 2, gives 0.
        boolean needEncrypt = !(CoreManager.getConfig(this).getIsEncrypt() != 1);
        if (needEncrypt) {
            chatMessage.setIsEncrypt(1);
        } else {
            chatMessage.setIsEncrypt(0);
        }
        chatMessage.setReSendCount(MessageDao.getResendCount(chatMessage.getType()));
        chatMessage.setTimeSend(TimeUtil.currentTime());
        // A UUID without its four dashes leaves 32 hex characters; onNewMessage and
        // onMessageSendStateChange match messages by this id.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setGroup(true);// 因为这里是群聊，所以要设置为true
        // 持久化消息
        MessageDao.getInstance().saveMessage(userId, roomJid, chatMessage);

        // Voice (3), image (2), video (6), file (9) and location (4) messages carry a file path,
        // so unless isUpload is already true they go through MessageUploader and uploadCallback
        // sends them afterwards; any other type is sent now.
        if (chatMessage.getType() != 3 && chatMessage.getType() != 2 && chatMessage.getType() != 6 && chatMessage.getType() != 9 && chatMessage.getType() != 4) {
            sendMessageToServer(chatMessage);
        } else {
            if (!chatMessage.isUpload()) {
                // 上传文件
                MessageUploader.upload(coreManager.getSelfStatus().accessToken, coreManager.getSelf().getUserId(), roomJid, chatMessage, uploadCallback);
            } else {
                sendMessageToServer(chatMessage);
            }
        }
    }
    private void sendMessageToServer(ChatMessage chatMessage) {
        // Reopens the keyboard 200 ms later, then hands the message to coreManager for the room's
        // jid.
        showKeyboard(true, 200);
        coreManager.sendRoomMessage(roomJid, chatMessage);
    }
    // 更新自己的群成员信息
    private void loadMyMemberInfo() {
        // Applies the role only when memberList already holds this user.
        myMemberInfo = findMemberInfo(userId);
        if (myMemberInfo != null) {
            updateRole(myMemberInfo.getRole());
        }
    }
    /**
     * 从已获取的成员列表中查找成员信息
     *
     * @param userId
     * @return
     */
    public MemberInfoVo findMemberInfo(String userId) {
        // Linear search that compares each member's id as a string, so an id of 42 matches "42";
        // an empty list or an unknown id gives null.
        for (int i = 0; i < memberList.size(); i++) {
            if (String.valueOf(memberList.get(i).getUserId()).equals(userId)) {
                return memberList.get(i);
            }
        }

        return null;
    }

    /**
     * Pushes the role to the content view and bottom bar, then sets secrecy: it is on only when
     * the room's "is_send_card" flag, default true, is false and the user is not a manager. Flag
     * false with role 4 turns it on; any manager turns it off.
     */
    private void updateRole(int role) {
        if (myMemberInfo != null) {
            myMemberInfo.setRole(role);
        }
        chatContentView.setRole(role);
        updateBottomViewState();
        setSecret(!(SpUtils.getBoolean(mContext, "is_send_card" + roomJid, true) || isManager()));
    }

    // 是否是管理员
    public boolean isManager() {
        // A null entry returns true, so until a member fetch finds this user, checks built on
        // isManager, such as the conference permission and updateRole's secrecy, treat the user as
        // a manager.
        if (myMemberInfo == null || myMemberInfo.getRole() == 2 || myMemberInfo.getRole() == 3) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Used when the mention popup needs members that are not cached. The reply also restarts or
     * stops the clock from its live state and replaces memberList; with type true saveMembers
     * shows the popup.
     */
    private void loadMemberList(final String roomId, final boolean type) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        params.put("pageSize", AppConstants.MEMBER_PAGE_SIZE);
        liveService.getRoomMember(this, coreManager.getSelfStatus().accessToken, roomId, userId, new ResponseCallback<MemberListResponse>() {
            @Override
            public void onSuccess(MemberListResponse response) {
                updateLiveState(response.getData().getLiveState());
                memberList = response.getData().getMembers();
                myMemberInfo = findMemberInfo(userId);
                if (response.getResultCode() == 1 && response.getData() != null) {
                    MemberListResponse.MemberVo memberVo = response.getData();
                    saveMembers(memberVo, type);
                } else {
                    ToastUtil.showErrorData(mContext);
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.showToast(RtcChatActivity.this, errMsg);
            }
        });
    }
    /**
     * 保存群成员，需要时显示成员列表
     *
     * @param response
     * @param showRv
     * @return
     */
    private List<RoomMember> saveMembers(final MemberListResponse.MemberVo response, final boolean showRv) {
        // Resets this room's stored group settings and two permission flags, then builds a
        // RoomMember for each listed member plus one for this user from selfMember, applying this
        // user's role through updateRole.
        MyApplication.getInstance().saveGroupSettings(response.getJid(), 0, 0, 0, 0, 0L);
        SpUtils.putBoolean(MyApplication.getContext(), "is_need_owner_allow_normal_invite_friend" + response.getJid(), false);
        SpUtils.putBoolean(MyApplication.getContext(), "is_allow_normal_send_upload" + response.getJid(), false);
        FriendDao.getInstance().updateOfflineTime(roomInfo.getJid(), -1.0);
        final List<RoomMember> members = new ArrayList<>();

        for (int i = 0; i < response.getMembers().size(); i++) {
            RoomMember roomMember = new RoomMember();
            // Each row's room id comes from selfMember, which must therefore be non-null here.
            roomMember.setRoomId(response.getSelfMember().getRoomId());
            roomMember.setUserId(String.valueOf(response.getMembers().get(i).getUserId()));
            roomMember.setUserName(response.getMembers().get(i).getNickName());
            roomMember.setCardName(response.getMembers().get(i).getNickName());
            roomMember.setRole(response.getMembers().get(i).getRole());
            roomMember.setCreateTime((int) response.getMembers().get(i).getCreateTime());
            members.add(roomMember);
        }
        // 当前用户自己的成员信息
        MemberInfoVo selfInfo = response.getSelfMember();
        if (selfInfo != null) {
            RoomMember selfRoomMember = new RoomMember();
            selfRoomMember.setRoomId(response.getSelfMember().getRoomId());
            selfRoomMember.setUserId(String.valueOf(selfInfo.getUserId()));
            selfRoomMember.setUserName(selfInfo.getNickName());
            selfRoomMember.setCardName(selfInfo.getNickName());
            selfRoomMember.setRole(selfInfo.getRole());
            selfRoomMember.setCreateTime((int) selfInfo.getCreateTime());
            updateRole(selfRoomMember.getRole());
            members.add(selfRoomMember);
        }

        // The database writes run off the main thread while the list is returned at once, so rows
        // may not yet be in RoomMemberDao when the caller uses the list.
        ThreadUtil.runAsync(RtcChatActivity.this, taskContext -> {
            for (int i = 0; i < members.size(); i++) {
                RoomMemberDao.getInstance().saveRoomMember(response.getRoomId(), members.get(i));
            }
        });

        // For the popup this user is removed, as in onAtClick, and the popup receives this user's
        // role from myMemberInfo, which must be non-null here.
        if (showRv) {
            // 单纯显示成员
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getUserId().equals(userId)) {
                    members.remove(members.get(i));
                }
            }
            memberListPopup = new MentionPopupWindow(RtcChatActivity.this, popupListener, members, myMemberInfo.getRole());
            memberListPopup.showAtLocation((View) findViewById(R.id.root_view), Gravity.CENTER, 0, 0);
        }
        return members;
    }
    /**
     * 更新底部输入栏状态
     */
    private void updateBottomViewState() {
        // With a member entry only an individual ban (talkState 1) changes the bar, and nothing
        // here lifts it; without one the room-wide "group_all_shut_up" flag decides.
        boolean isAllBanned = SpUtils.getBoolean(mContext, "group_all_shut_up" + roomInfo.getJid(), false);
        if (myMemberInfo != null) {
            if (myMemberInfo.getTalkState() == 1) {
                // 单独禁言
                chatBottomView.setBanned(true, R.string.has_been_banned);
            }
        } else {
            chatBottomView.setAllBanned(isAllBanned);
        }
    }
    private void setSecret(boolean isEncrypted) {
        chatContentView.setSecret(isEncrypted);
    }
    /**
     * With nothing shown yet, the first screen of history comes from the server. Otherwise the
     * local query uses the oldest shown message's time, and what it finds goes in front of the
     * list. When it finds nothing, a pull-to-refresh (isFirst false) goes on to the server.
     */
    private void loadMessages(boolean isFirst) {
        if (chatMessages.size() <= 0) {
            loadFromServer();
            return;
        }
        // lastMessageTime is the oldest shown message's send time; the local query returns up to
        // pageSize (20) older rows.
        lastMessageTime = chatMessages.get(0).getDoubleTimeSend();
        List<ChatMessage> messageList = null;
        if (searchRecordIdMode()) {
            // 此界面是由搜索界面跳转过来的
            messageList = MessageDao.getInstance().getMessagesFromSearch(userId, roomInfo.getJid(), searchRecordId);
        } else {
            messageList = MessageDao.getInstance().getMessagesBefore(userId, roomInfo.getJid(), lastMessageTime, pageSize);
        }
        if (messageList == null || messageList.size() <= 0) {
            if (!isFirst) {
                loadMoreFromServer();
            }
        } else {
            // Each row is inserted at index 0, so the row the query returns last ends up at the
            // top.
            for (ChatMessage message : messageList) {
                chatMessages.add(0, message);
            }
            chatContentView.refreshAdapter();
        }
        // Ends the pull-down indicator whether or not anything was found.
        chatContentView.stopRefresh();
    }

    private boolean searchRecordIdMode() {
        return isSearch;
    }
    // 从服务器漫游获取更早的聊天记录
    public void loadMoreFromServer() {
        // Asks the server for records older than the top shown message. A saved roaming task
        // overrides both ends of the range, and the start is then replaced by the room's roam mark
        // or the clear-all time, whichever is later.
        Map<String, String> params = new HashMap<>();
        String endTime = "";
        if (chatMessages != null && chatMessages.size() > 0) {
            endTime = String.valueOf(chatMessages.get(0).getTimeSend());
        } else {
            endTime = String.valueOf(TimeUtil.currentTime());
        }
        String startTime = "1262275200000"; //2010-01-01 00:00:00
        // 先检测是否在之前拉取过记录没拉取完
        MsgRoamTask roamTask = MsgRoamTaskDao.getInstance().getLastTask(userId, roomInfo.getJid());
        if (roamTask != null) {
            startTime = String.valueOf(roamTask.getStartTime());
            endTime = String.valueOf(roamTask.getEndTime());
        }

        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomJid);
        // Both values are stored in seconds and multiplied by 1000 below: a stored 5000 becomes a
        // startTime of 5 000 000. Any positive value replaces the default start.
        Long sCurrentRoomRoamTime = SpUtils.getLong(MyApplication.getContext(), roomInfo.getRoomId(), 0L);
        Long clearAllTime = SpUtils.getLong(MyApplication.getContext(), "chat_clear_all_time", 0L);
        if (sCurrentRoomRoamTime <= clearAllTime) {// 聊天记录被清空的时间
            sCurrentRoomRoamTime = clearAllTime;
        }
        if (sCurrentRoomRoamTime > 0) {
            params.put("startTime", String.valueOf(sCurrentRoomRoamTime * 1000));
        } else {
            params.put("startTime", startTime);
        }
        params.put("endTime", endTime);
        // 群组单次漫游查询的消息条数
        params.put("pageSize", String.valueOf(AppConstants.MSG_ROAMING_PAGE_SIZE));
        HttpClient.post().url(coreManager.getConfig().chatRecordUrl)
                .params(params)
                .build()
                .execute(new JsonCallback2<ChatRecord>(ChatRecord.class) {
                    @Override
                    public void onResponse(ArrayResult<ChatRecord> result) {
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            // 解析消息记录
                            List<ChatRecord> chatRecords = result.getData();
                            long endTime = 0;
                            long time = TimeUtil.currentTime();
                            if (chatRecords != null && chatRecords.size() > 0) {
                                for (int i = 0; i < chatRecords.size(); i++) {
                                    ChatRecord record = chatRecords.get(i);
                                    String temp = record.getMessage();
                                    ChatMessage message = parseMessage(temp);

                                    // A record is kept when its deleteTime is at most 1 or not yet
                                    // past, both in seconds: with now at 1000 s, deleteTime 0 or
                                    // 1200 is kept and 900 is skipped.
                                    if (message.getDeleteTime() <= 1 || message.getDeleteTime() >= (time  / 1000)) { // 单位：秒
                                        // endTime follows the last kept record and becomes the new
                                        // end of an unfinished roaming task below.
                                        endTime = message.getTimeSend();
                                        if (!TextUtils.isEmpty(message.getFromUserId()) && message.getFromUserId().equals(userId)) {
                                             message.setMySend(true);
                                         }
                                        message.setSendRead(true);// 将消息设置为已读
                                        message.setUpload(true);
                                        message.setUploadSchedule(100);
                                        message.setMessageState(1);

                                        // A message without a packet id takes the record's message
                                        // id, or a new dashless UUID, so matching by packet id
                                        // still has a value to use.
                                        if (TextUtils.isEmpty(message.getPacketId())) {
                                            if (!TextUtils.isEmpty(record.getMessageId())) {
                                                message.setPacketId(record.getMessageId());
                                            } else {
                                                message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                                            }
                                        }
                                        if (MessageDao.getInstance().shouldStore(message.getType())) {
                                            MessageDao.getInstance().saveRoamMessage(userId, roomInfo.getJid(), message);
                                        }
                                    }
                                }
                                // A page of pageSize (20) or more leaves hasMoreRecords true; an
                                // empty reply turns pull-down off through setNeedRefresh(false).
                                hasMoreRecords = chatRecords.size() >= pageSize;
                            } else {
                                hasMoreRecords = false;
                                chatContentView.stopRefresh();
                                chatContentView.setNeedRefresh(false);
                            }
                            // A pending task keeps hasMoreRecords true. A page shorter than
                            // MSG_ROAMING_PAGE_SIZE finishes and deletes the task; a full page
                            // moves the task's end to endTime so the next pull continues from
                            // there.
                            if (roamTask != null) {
                                hasMoreRecords = true;
                                if (chatRecords == null || (chatRecords.size() != AppConstants.MSG_ROAMING_PAGE_SIZE)) {
                                    // 任务已完成，删除任务
                                    MsgRoamTaskDao.getInstance().deleteTask(userId, roamTask.getUserId(), roamTask.getTaskId());
                                } else {
                                    // 任务还没完成，更新任务结束时间
                                    MsgRoamTaskDao.getInstance().updateTaskEndTime(userId, roamTask.getUserId(), roamTask.getTaskId(), endTime);
                                }
                            }
                            // The saved roaming rows are read back through the local table, which
                            // prepends them to chatMessages; the adapter is not refreshed here.
                            loadLocalMessages();
                        } else {
                            ToastUtil.showErrorData(mContext);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }
    // 首次进入时从服务器获取聊天记录
    public void loadFromServer() {
        // First screen of history. ChatSyncTimeLen is in days: -2 skips the request and leaves
        // pull-down on, -1 or 0 start at time 0, any other value starts that many days back, so 7
        // gives 604 800 000 ms before now. A later roam mark or clear-all time, in seconds,
        // replaces that start.
        chatContentView.setNeedRefresh(false);
        String lengt = String.valueOf( CoreManager.getConfig(this).getChatSyncTimeLen());// 漫游记录获取天数
        if ((Double.parseDouble(lengt) == -2)) {
            chatContentView.setNeedRefresh(true);
            return;
        }
        long startTime = 0;
        if ((Double.parseDouble(lengt) != -1) && (Double.parseDouble(lengt) != 0)) {
            startTime = (long) ((Double.parseDouble(lengt)) * 24 * 60 * 60 * 1000);
            startTime = TimeUtil.currentTime() - startTime;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomInfo.getJid());
        Long sCurrentRoomRoamTime = SpUtils.getLong(MyApplication.getContext(), roomInfo.getRoomId(), 0L);
        Long clearAllTime = SpUtils.getLong(MyApplication.getContext(), "chat_clear_all_time", 0L);
        if (sCurrentRoomRoamTime <= clearAllTime) {// 聊天记录被清空的时间
            sCurrentRoomRoamTime = clearAllTime;
        }
        if (sCurrentRoomRoamTime > 0) {
            params.put("startTime", String.valueOf(sCurrentRoomRoamTime * 1000));
        } else {
            params.put("startTime", String.valueOf(startTime));
        }

        params.put("endTime", String.valueOf(TimeUtil.currentTime()));
        params.put("pageSize", String.valueOf(AppConstants.MSG_ROAMING_PAGE_SIZE));

        HttpClient.post().url(coreManager.getConfig().chatRecordUrl)
                .params(params)
                .build()
                .execute(new JsonCallback2<ChatRecord>(ChatRecord.class) {
                    @Override
                    public void onResponse(ArrayResult<ChatRecord> result) {
                        // An empty reply turns pull-down on; with the list still empty, pulling
                        // down comes back here and retries.
                        List<ChatRecord> chatRecords = result.getData();
                        if (chatRecords == null || chatRecords.size() <= 0) {
                            chatContentView.stopRefresh();
                            chatContentView.setNeedRefresh(true);
                            return;
                        }
                        // 在子线程中解析记录，完成后通知主线程刷新
                        new Thread(() -> {
                            pendingChatMessages = new ArrayList<>();
                            for (int i = chatRecords.size() - 1; i >= 0; i--) {
                                ChatRecord record = chatRecords.get(i);
                                // The stored JSON has its quotes escaped as "&quot;", and these
                                // must be undone before Gson can read it.
                                String temp = record.getMessage().replaceAll("&quot;", "\"");
                                ChatMessage message = parseMessage(temp);
                                if (!TextUtils.isEmpty(message.getFromUserId()) && message.getFromUserId().equals(userId)) {
                                    message.setMySend(true);
                                }

                                message.setSendRead(true);// 将消息设置为已读
                                message.setUpload(true);
                                message.setUploadSchedule(100);
                                message.setMessageState(1);
                                // Control types get display text as in onNewMessage, but history
                                // only changes the text, never the clock, count, ban or role.
                                if (message.getType() == 960) {
                                    message.setContent("主播已上线");
                                }
                                if (message.getType() == 961) {
                                    message.setContent("主播已下线");
                                }
                                if (message.getType() == 928) {
                                    if (message.getContent().equals("0")) {
                                        // 取消禁言
                                        message.setContent(message.getToUserName() + "已取消禁言");
                                    } else {
                                        // 禁言
                                        message.setContent(message.getToUserName() + "已被禁言");
                                    }
                                }
                                if (message.getType() == 929) {
                                    if (message.getContent().equals("0")) {
                                        // 取消管理员
                                        message.setContent(message.getToUserName() + "已被取消管理员");
                                    } else {
                                        // 管理员
                                        message.setContent(message.getToUserName() + "已设置为管理员");
                                    }
                                }
                                pendingChatMessages.add(message);
                            }
                            messageHandler.obtainMessage(4).sendToTarget();
                        }).start();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        chatContentView.stopRefresh();
                        chatContentView.setNeedRefresh(true);
                        ToastUtil.showErrorData(RtcChatActivity.this);

                    }
                });
    }

    /**
     * Prepends up to pageSize local rows older than the top shown message, or older than now when
     * nothing is shown; the adapter is not refreshed here.
     */
    private void loadLocalMessages() {
        if (chatMessages.size() > 0) {
            lastMessageTime = chatMessages.get(0).getTimeSend();
        } else {
            lastMessageTime = TimeUtil.currentTime();
        }
        // 只取比当前正在展示的最顶上的消息的时间戳还要小的时间戳

        List<ChatMessage> messageList = MessageDao.getInstance().getMessagesBefore(userId, roomInfo.getJid(), lastMessageTime, pageSize);
        for (int i = 0; i < messageList.size(); i++) {
            ChatMessage chatMessage = messageList.get(i);
            chatMessages.add(0, chatMessage);
        }
    }
    /**
     * Reads the JSON into the socket-layer ChatMessage with Gson and converts it with toSkMessage,
     * passing this user's id. Malformed JSON makes Gson throw.
     */
    public ChatMessage parseMessage(String json) {
        com.lc.sky.socket.msg.ChatMessage chatMessage1 = new Gson().fromJson(json, com.lc.sky.socket.msg.ChatMessage.class);
        ChatMessage chatMessage = chatMessage1.toSkMessage(userId);
        return chatMessage;
    }

    /**
     * Builds the horizontal strip of RTC buttons from the "functions" string array, giving
     * SpacingDecoration the item count; clicks reach functionItemListener by index.
     */
    private void initFunctionViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        functionRecycler.setLayoutManager(layoutManager);
        functionItems = createFunctionItems();
        functionAdapter = new BottomFunctionAdapter(this, functionItems);
        functionAdapter.setOnFunctionClickListener(functionItemListener);
        functionRecycler.addItemDecoration(new SpacingDecoration(functionItems.size()));
        functionRecycler.setAdapter(functionAdapter);


    }
    /**
     * Pairs each name with the icon at the same index; getFunctionIcon returns -1 for an index
     * above 4, so a sixth name would get no drawable.
     */
    private ArrayList<Pair<String, Integer>> createFunctionItems() {
        String[] names = getResources().getStringArray(R.array.functions);
        ArrayList<Pair<String, Integer>> functionItems = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            functionItems.add(new Pair<>(names[i], getFunctionIcon(i)));
        }
        return functionItems;
    }
    private void initMemberAdapter() {
        // memberItems starts with a single null entry.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        for (int i = 0; i < 1; i++) {
            memberItems.add(null);
        }
        memberItemAdapter = new UserListAdapter(this, memberItems);
    }

    /**
     * Toasts directly on the main thread and posts through MainHandler from any other thread, so
     * RTC and network callbacks can call it.
     */
    private void showTip(final String tip) {
        if (Looper.myLooper() == Looper.getMainLooper()) {// 判断是否为主线程
            ToastUtil.showToast(this, tip);
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(RtcChatActivity.this, tip);
                }
            });
        }
    }
    /**
     * Looks the row up through contains and indexOf with a probe RoomUser holding only the user
     * id, so the match rests on RoomUser.equals; an unknown user changes nothing.
     */
    private void updateMemberMute(String userId, boolean audioMuted) {
        RoomUser mockUser = new RoomUser();
        mockUser.setUserId(userId);
        if (memberItems != null && memberItems.contains(mockUser)) {
            int index = memberItems.indexOf(mockUser);
            memberItems.get(index).setMuted(audioMuted);
            memberItemAdapter.notifyItemChanged(index);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what initChat registered and stops the clock.
        XmppManager.getInstance().removeMessageListener(chatMessageListener);
        unregisterReceiver(messageReceiver);
        if (liveTimer != null) {
            liveTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * A user on the mic (connectMic) updates the room status to "0"; others call leaveRoom with
     * their user id. Either way the RTC channel is left and the activity finishes only after the
     * server succeeds; on an error the screen stays open.
     */
    private void leaveRoom() {
        if (connectMic) {
            liveService.updateRoomStatus(this, coreManager.getSelfStatus().accessToken, roomInfo.getRoomId(), String.valueOf(0), new ResponseCallback<BaseVoResponse>() {
                @Override
                public void onSuccess(BaseVoResponse response) {
                    RtcController.getInstance().leaveChannel();
                    finish();
                }

                @Override
                public void onError(String errMsg) {
                }
            });
        } else {
            liveService.leaveRoom(this, coreManager.getSelfStatus().accessToken, roomInfo.getRoomId(), coreManager.getSelf().getUserId(), new ResponseCallback<BaseVoResponse>() {
                @Override
                public void onSuccess(BaseVoResponse response) {
                    RtcController.getInstance().leaveChannel();
                    finish();
                }

                @Override
                public void onError(String errMsg) {
                    try {
                        ToastUtil.showToast(mContext, errMsg);
                    } catch (Exception e){
                        Looper.prepare();
                        ToastUtil.showToast(mContext, errMsg);
                        Looper.loop();
                    }

                }
            });
        }


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not close the screen directly; it asks for confirmation, and leaving goes
        // through leaveRoom.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            showLeaveDialog();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private double lastMessageTime = 0;// 消息页面最顶上的消息的时间戳
    /**
     * Page size for local history, also the threshold for hasMoreRecords.
     */
    private int pageSize = 20;  //每页数量

    /**
     * Index order must match R.array.functions and the branches in functionItemListener: 0 takes
     * the mic selector, 1 the speakerphone selector, 4 the reverb drawable.
     */
    private int getFunctionIcon(int index) {
        int id = -1;
        switch (index) {
            case 0:
                id = R.drawable.rtc_audioliveroom_bg_mic_selector;
                break;
            case 1:
                id = R.drawable.rtc_audioliveroom_bg_speakerphone_selector;
                break;

            case 2:
                id = R.drawable.rtc_audioliveroom_bgm;
                break;

            case 3:
                id = R.drawable.rtc_audioliveroom_audioeffect;
                break;

            case 4:
                id = R.drawable.rtc_audioliveroom_effect_reverb_mode;
                break;
        }

        return id;

    }

    /**
     * The view starts from the stored effect settings. Picking a reverb mode zeroes the voice
     * changer and the other way round, so at most one is non-zero; the choices are only stored in
     * fields here.
     */
    private void showEffectDialog(String title) {
        RTCBottomDialog rtcBottomDialog = new RTCBottomDialog(this);
        rtcBottomDialog.setTitle(title);
        EffectReverbModeView effectReverbModeView = new EffectReverbModeView(this, effectEnabled, reverbMode, voiceChangerMode);
        effectReverbModeView.setEffectReverbModeListener(new EffectReverbModeView.EffectReverbModeListener() {
            @Override
            public void onReverbModeChanged(int reverbMode) {
                RtcChatActivity.this.reverbMode = reverbMode;
                RtcChatActivity.this.voiceChangerMode = 0;
            }

            @Override
            public void onVoiceChangerModeChanged(int voiceChangerMode) {
                RtcChatActivity.this.voiceChangerMode = voiceChangerMode;
                RtcChatActivity.this.reverbMode = 0;
            }

            @Override
            public void onEnabledChanged(boolean enabled) {
                RtcChatActivity.this.effectEnabled = enabled;
            }
        });
        rtcBottomDialog.setContentView(effectReverbModeView);
        rtcBottomDialog.show();
    }

    /**
     * Clears the selection and the local audio choices back to defaults; the engine itself is
     * reset by resetAudio.
     */
    private void resetState() {
        initData();
        functionAdapter.clearSelection();
        micMuted = false;
        speakerOn = false;
        currentAudioFile = null;
        reverbMode = 0;
        voiceChangerMode = 0;
        effectEnabled = false;
    }

    /**
     * Stops accompaniment and the current effect, whose index in audioFiles serves as its effect
     * id, marks the current BGM stopped, then sets mixing, speaker, reverb and voice changer off
     * and local audio on.
     */
    private void resetAudio() {
        RtcController.getInstance().stopAudioAccompany();
        int audioFileIndex = currentAudioFile == null ? -1 : audioFiles.indexOf(currentAudioFile);
        if (audioFileIndex != -1) {
            RtcController.getInstance().stopAudioEffect(audioFileIndex);
        }

        int bgmFileIndex = bgmFiles.indexOf(currentAudioFile);
        if (bgmFileIndex != -1) {
            bgmFiles.get(bgmFileIndex).localPlayState = 0;
            bgmFiles.get(bgmFileIndex).playState = 0;
        }
        RtcController.getInstance().enableAudioMix(false);
        RtcController.getInstance().setSpeakerEnabled(false);
        RtcController.getInstance().setReverbMode(AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Off);
        RtcController.getInstance().setVoiceChangerMode(AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_OFF);

        RtcController.getInstance().setLocalAudioEnabled(true);
    }

    /**
     * Switching to a different file stops the previous effect by its index in audioFiles. A
     * localPlayState of 1 or 4 plays with the last flag false and resets localPlayState; otherwise
     * a playState of 1 or 4 plays with the flag true and resets playState. The volume is applied
     * either way.
     */
    private void playAudioEffect(RtcAudioFileInfo audioFileInfo) {
        // 切换播放录音
        if (currentAudioFile != audioFileInfo && currentAudioFile != null) {
            currentAudioFile.playState = 0;
            int audioFileIndex = audioFiles.indexOf(currentAudioFile);
            if (audioFileIndex != -1) {
                RtcController.getInstance().stopAudioEffect(audioFileIndex);
            }
        }
        currentAudioFile = audioFileInfo;
        int audioFileIndex = audioFiles.indexOf(currentAudioFile);

        int audioPlayVolume = audioFileInfo.playState;
        int audioLocalPlayVolume = audioFileInfo.localPlayState;
        if (audioLocalPlayVolume == 1 || audioLocalPlayVolume == 4) {
            audioFileInfo.localPlayState = 0;
            RtcController.getInstance().playAudioEffect(audioFileIndex, audioFileInfo.file.getAbsolutePath(), 1, false);
        } else {
            if (audioPlayVolume == 1 || audioPlayVolume == 4) {
                audioFileInfo.playState = 0;
                RtcController.getInstance().playAudioEffect(audioFileIndex,  audioFileInfo.file.getAbsolutePath(), 1, true);
            }
        }
        // 设置录音播放音量
        RtcController.getInstance().setAudioEffectVolume(audioFileIndex, audioFileInfo.volume);
    }

    /**
     * Switching stops the accompaniment when the previous file is a BGM. localPlayState 1 starts
     * with the first flag true; a state of 4 on either field stops; playState 1 starts with it
     * false. The volume is set afterwards.
     */
    private void playBgm(RtcAudioFileInfo rtcAudioFileInfo) {
        if (currentAudioFile != rtcAudioFileInfo && currentAudioFile != null) {
            currentAudioFile.playState = 0;
            int bgmFileIndex = bgmFiles.indexOf(currentAudioFile);
            if (bgmFileIndex != -1) {
                RtcController.getInstance().stopAudioAccompany();
            }
        }
        currentAudioFile = rtcAudioFileInfo;
        int audioPlayVolume = rtcAudioFileInfo.playState;
        int audioLocalPlayVolume = rtcAudioFileInfo.localPlayState;

        if (audioLocalPlayVolume == 1) {
            RtcController.getInstance().startAudioAccompany(rtcAudioFileInfo.file.getAbsolutePath(), true, false, 1);
        } else {
            if (audioPlayVolume == 4 || audioLocalPlayVolume == 4) {
                RtcController.getInstance().stopAudioAccompany();
            } else if (audioPlayVolume == 1) {
                RtcController.getInstance().startAudioAccompany(rtcAudioFileInfo.file.getAbsolutePath(), false, false, 1);
            }
        }
        // 设置混音播放音量
        RtcController.getInstance().setVolume(rtcAudioFileInfo.volume);
    }

    /**
     * TipsDialogManager is a shared instance, so it is reconfigured on each call; confirm only
     * closes it, while cancel finishes the activity.
     */
    private void showRtcErrorDialog() {
        rtcErrorDialog = TipsDialogManager.getInstance();
        rtcErrorDialog.setTitle(getString(R.string.alirtc_audioliveroom_string_title_dialog_tip));
        rtcErrorDialog.setTipsTitle(getString(R.string.alirtc_audioliveroom_string_error_rtc_normal));
        rtcErrorDialog.setConfirmText(getString(R.string.alirtc_audioliveroom_string_confrim_btn));
        rtcErrorDialog.setTipsListener(new ActionListener() {
            @Override
            public void onConfirm() {
                rtcErrorDialog.dismiss();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        rtcErrorDialog.show(this);
        rtcErrorDialog.stopTipsLoading();
    }

    private void showLeaveDialog() {
        // Confirming calls leaveRoom; cancelling only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alirtc_audioliveroom_string_leave_channel))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveRoom();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * Admins (role 3) keep buttons 4 and 5, ordinary members (role 4), and a user whose member
     * entry is not loaded, only button 5 (leave), and role 2 keeps all five.
     */
    private void showManageDialog() {
        LiveBottomDialog dialog = new LiveBottomDialog(this);
        if (myMemberInfo != null && myMemberInfo.getRole() == 3) {
            dialog.getFirstButton().setVisibility(View.GONE);
            dialog.getSecondButton().setVisibility(View.GONE);
            dialog.getThirdButton().setVisibility(View.GONE);
        } else if (myMemberInfo == null || myMemberInfo.getRole() == 4) {
            dialog.getFirstButton().setVisibility(View.GONE);
            dialog.getSecondButton().setVisibility(View.GONE);
            dialog.getThirdButton().setVisibility(View.GONE);
            dialog.getFourthButton().setVisibility(View.GONE);
        }
        dialog.getFirstButton().setOnClickListener(clickListener);
        dialog.getSecondButton().setOnClickListener(clickListener);
        dialog.getThirdButton().setOnClickListener(clickListener);
        dialog.getFourthButton().setOnClickListener(clickListener);
        dialog.getFifthButton().setOnClickListener(clickListener);
        dialog.show();
    }

    /**
     * Shared by the header icons and the five manage-dialog buttons; ClickUtil drops rapid repeat
     * clicks. btn3 and btn4 fetch the admin and ban lists with operationType 1 and 0, and btn5
     * asks before leaving.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isNormalClick(v)) {
                return;
            }

            int viewId = v.getId();
            if (viewId == R.id.rtc_audioliveroom_iv_copy) {
                boolean result = ClipboardUtil.copyText(RtcChatActivity.this, roomInfo.getRoomId());
                String toastStr = getString(result ? R.string.alirtc_audioliveroom_string_copy_success : R.string.alirtc_audioliverooms_string_copy_faild);
                showTip(toastStr);

            } else if (viewId == R.id.rtc_audioliveroom_iv_exit) {
                showManageDialog();
            } else if (viewId == R.id.btn1) {
                // The tip appears only when the engine returns 0, but micMuted flips and the
                // member row updates regardless.
                micMuted = !micMuted;
                if (RtcController.getInstance().setLocalAudioEnabled(!micMuted) == 0) {
                    showTip(micMuted ? getString(R.string.alirtc_audioliveroom_string_mute_mic_enable) : getString(R.string.alirtc_audioliveroom_string_mute_mic_unenable));
                }
                updateMemberMute(coreManager.getSelf().getUserId(), micMuted);
            } else if (viewId == R.id.btn2) {
                showEffectDialog("调音台");
            } else if (viewId == R.id.btn3) {
                operationType = 1;
                liveService.getAdminList(RtcChatActivity.this, coreManager.getSelfStatus().accessToken, roomId, muteListCallback);
            } else if (viewId == R.id.btn4) {
                operationType = 0;
                liveService.getBannedList(RtcChatActivity.this, coreManager.getSelfStatus().accessToken, roomId, muteListCallback);
            } else if (viewId == R.id.btn5) {
                showLeaveDialog();
            }
        }
    };
    private MentionPopupWindow.OnMemberSelectListener popupListener = new MentionPopupWindow.OnMemberSelectListener() {
        @Override
        public void onNameSelected(String name) {
        }

        @Override
        public void onMemberSelected(RoomMember member) {
        }
    };
    private BottomFunctionAdapter.OnFunctionClickListener functionItemListener = new BottomFunctionAdapter.OnFunctionClickListener() {
        @Override
        public void onFunctionClick(int index) {
            // Only indexes 0 (mic), 1 (speaker) and 4 (effect dialog, titled with the item's name)
            // have branches.
            String funName = functionItems == null ? "" : functionItems.get(index).first;
            if (index == 4) {
                showEffectDialog(funName);
            } else if (index == 1) {
                speakerOn = !speakerOn;
                if (RtcController.getInstance().setSpeakerEnabled(speakerOn) == 0) {
                    showTip(speakerOn ? getString(R.string.alirtc_audioliveroom_string_speaker_phone_enable) : getString(R.string.alirtc_audioliveroom_string_speaker_phone_unenable));
                }

            } else if (index == 0) {
                micMuted = !micMuted;
                if (RtcController.getInstance().setLocalAudioEnabled(!micMuted) == 0) {
                    showTip(micMuted ? getString(R.string.alirtc_audioliveroom_string_mute_mic_enable) : getString(R.string.alirtc_audioliveroom_string_mute_mic_unenable));
                }
                updateMemberMute(coreManager.getSelf().getUserId(), micMuted);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Successful results are dispatched by request code; REQUEST_ROOM_CHAT with extras clears
        // the list and, since it is then empty, reloads from the server. A non-OK result with
        // request code 13 and data is rebuilt from its "chatMessage" JSON and sent; other non-OK
        // results go to the base class.
        if (resultCode == RESULT_OK) {
            if (requestCode != REQUEST_ROOM_CHAT) {
                switch (requestCode) {
                    case REQUEST_COLLECTION:  //从收藏界面回来的
                        CollectionEvery collectionEvery = JSON.parseObject(data.getStringExtra("data"), CollectionEvery.class);
                        sendCollection(collectionEvery);
                        break;
                    case REQUEST_CAMERA: {
                        if (cameraUri != null) {
                            compressAndSendImage(new File(cameraUri.getPath()));
                        }
                        break;
                    }
                    case REQUEST_PHOTO: {
                        if (data != null) {
                            boolean isOriginalImage = data.getBooleanExtra("select_result_Original", false);
                            // The picker's original flag decides between sending files as they are
                            // and compressing them first.
                            sendImages(data.getStringArrayListExtra("select_result"), isOriginalImage);
                        } else {
                            ToastUtil.showToast(this, R.string.c_photo_album_failed);
                        }
                        break;
                    }
                    case REQUEST_VIDEO: {
                        if (data == null) {
                            return;
                        }
                        // The list arrives as JSON; empty paths and absent files are logged and
                        // skipped, and each remaining file becomes one video message.
                        String listStr = data.getStringExtra("video_list");
                        List<VideoFile> videoList = JSON.parseArray(listStr, VideoFile.class);
                        if (videoList == null || videoList.size() == 0) {
                            AppLogger.log();
                        } else {
                            for (VideoFile videoFile : videoList) {
                                String file = videoFile.getFilePath();
                                if (TextUtils.isEmpty(file)) {
                                    AppLogger.log();
                                    continue;
                                }
                                File rf = new File(file);
                                if (!rf.exists()) {
                                    AppLogger.log();
                                    continue;
                                }
                                sendVideo(rf);
                            }
                        }
                        break;
                    }
                    case REQUEST_LOCATION:
                        double latitude = data.getDoubleExtra("latitude", 0);// 纬度
                        double lontitude = data.getDoubleExtra("longitude", 0);// 经度
                        String address = data.getStringExtra("address");// 地址
                        String imageUrl = data.getStringExtra("snapshot");// 图片

                        // All four values must be present, with latitude and longitude non-zero,
                        // so a point exactly on the equator or prime meridian is refused with the
                        // location error.
                        if (latitude != 0 && lontitude != 0 && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(imageUrl)) {
                            sendLocation(latitude, lontitude, address, imageUrl);
                        } else {
                            ToastUtil.showToast(mContext, getString(R.string.server_cannot_location));
                        }
                        break;
                    case REQUEST_QUICK_SEND: {
                        String imgFilePath = QuickSendPreviewActivity.getImagePath(data);
                        sendImage(new File(imgFilePath));
                        break;
                    }
                    case REQUEST_FILE:
                        // The content Uri is resolved to a path; null means it could not be, and
                        // the user is told the file is unsupported.
                        String filePath = FilePathUtils.getFilePath(this, data.getData());
                        Log.e("lena", "conversionFile: " + filePath);
                        if (filePath == null) {
                            ToastUtil.showToast(mContext, R.string.tip_file_not_supported);
                        } else {
                            sendFile(new File(filePath));
                        }
                        break;
                    default:
                        break;
                }
            } else if (data != null && data.getExtras() != null) {// 清空聊天记录
                chatMessages.clear();
                loadMessages(false);
            }
        } else if (requestCode != 13) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (data != null) {
            // 跳转详情界面回来的，手动上传了文件
            ChatMessage chatMessage = new ChatMessage(data.getStringExtra("chatMessage"));
            chatMessages.add(chatMessage);
            chatContentView.refreshScrollToEnd(true);

            refreshMembersAndSend(chatMessage);

            BroadcastHelper.broadcastMsgRefresh(this);
        }
    }
    /**
     * 发送位置消息，latitude 纬度；lontitude 经度
     *
     * @param latitude
     * @param lontitude
     * @param address
     */
    public void sendLocation(double latitude, double lontitude, String address, String imageUrl) {
        // Latitude goes into location_x and longitude into location_y as text, the snapshot into
        // filePath and the address into objectId. Type 4 is in sendMessage's upload list, so the
        // snapshot is uploaded before sending.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(4);
        chatMessage.setFromUserName(nickName);
        chatMessage.setFromUserId(userId);
        chatMessage.setTimeSend(TimeUtil.currentTime());

        chatMessage.setLocation_x(latitude + "");
        chatMessage.setLocation_y(lontitude + "");
        chatMessage.setContent("");
        chatMessage.setFilePath(imageUrl);
        chatMessage.setObjectId(address);

        chatMessages.add(chatMessage);
        chatContentView.refreshScrollToEnd(true);

        refreshMembersAndSend(chatMessage);
    }
    /**
     * 发送图片之前进行压缩
     *
     * @param file
     */
    private void compressAndSendImage(File file) {
        Log.e("ivo", "压缩前图片路径:" + file.getPath() + "压缩前图片大小:" + file.length() / 1024 + "KB");
        // Luban's ignoreBy(100) leaves images under 100 KB as they are; if compression fails the
        // original file is sent instead.
        Luban.with(this)
                .load(file)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.e("ivo", "开始压缩");
                    }

                    @Override
                    public void onSuccess(File file1) {
                        Log.e("ivo", "压缩成功，压缩后图片位置:" + file1.getPath() + "压缩后图片大小:" + file1.length() / 1024 + "KB");
                        // 上传
                        sendImage(file1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ivo", "压缩失败,原图上传");
                        sendImage(file);
                    }
                }).launch();
    }
    /**
     * 发送已上传的文件消息
     *
     * @param time
     * @param text
     */
    private void sendCollectedFile(int type, String text, final int time, String filePath, long fileSize) {
        // For items already on the server: text is the URL and isUpload is set, so sendMessage
        // sends without uploading; empty text sends nothing, and the file size is cast to int.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(type);
        chatMessage.setFromUserId(userId);
        chatMessage.setFromUserName(nickName);
        chatMessage.setContent(text);
        chatMessage.setTimeLen(time);
        chatMessage.setFileSize((int) fileSize);
        chatMessage.setUpload(true);
        if (!TextUtils.isEmpty(filePath)) {
            chatMessage.setFilePath(filePath);
        }
         chatMessage.setIsReadDel(0);

        chatMessages.add(chatMessage);
        chatContentView.refreshScrollToEnd(true);
        refreshMembersAndSend(chatMessage);

    }
    // 发送来自收藏的内容
    private void sendCollection(CollectionEvery collectionEvery) {
        // Any collected text goes out first as its own text message. xmppType 1 stops there; type
        // 2 holds comma-separated image URLs, each sent separately, so "a,b" gives two messages;
        // any other type is one message with the URL.
        if (!TextUtils.isEmpty(collectionEvery.getCollectContent())) {
            bottomViewListener.sendText(collectionEvery.getCollectContent());
        }
        int xmppType = collectionEvery.getXmppType();
        if (xmppType == 1) {
            return;
        } else if (xmppType == 2) {
            String[] split = collectionEvery.getUrl().split(",");
            for (String imgUrl : split) {
                sendCollectedFile(xmppType, imgUrl, collectionEvery.getFileLength(), collectionEvery.getFileName(), collectionEvery.getFileSize());
            }
        } else {
            sendCollectedFile(xmppType, collectionEvery.getUrl(), collectionEvery.getFileLength(), collectionEvery.getFileName(), collectionEvery.getFileSize());
        }
    }
    /**
     * 发送多张图片
     *
     * @param tempFiles
     * @param isOriginalImage 是否是原图
     */
    private void sendImages(ArrayList<String> tempFiles, boolean isOriginalImage) {
        // Original images go out uncompressed. Otherwise files not ending in jpg, jpeg, png or
        // webp are sent directly and removed from tempFiles; the check is case-sensitive, so
        // "a.JPG" is sent uncompressed. The rest go to Luban, each compressed file is sent as it
        // succeeds, and onError sends nothing.
        if (isOriginalImage) {
            Log.e("ivo", "原图发送，不压缩，开始发送");
            for (int i = 0; i < tempFiles.size(); i++) {
                sendImage(new File(tempFiles.get(i)));
            }
            Log.e("ivo", "原图发送，不压缩，发送结束");
        } else {
            // 首先从tempFiles中找出不能支持压缩格式的文件
            List<String> nomalFiles = new ArrayList<>();
            List<File> preUploadFiles = new ArrayList<>();
            for (int i = 0; i < tempFiles.size(); i++) {
                List<String> temp = Arrays.asList("jpg", "jpeg", "png", "webp");
                boolean hasRight = false;
                for (int j = 0; j < temp.size(); j++) {
                    if (tempFiles.get(i).endsWith(temp.get(j))) {
                        hasRight = true;
                        break;
                    }
                }
                if (!hasRight) {
                    nomalFiles.add(tempFiles.get(i));
                    preUploadFiles.add(new File(tempFiles.get(i)));
                }
            }
            if (preUploadFiles.size() > 0) {
                for (File rpath : preUploadFiles) {
                    sendImage(rpath);
                }
            }
            tempFiles.removeAll(nomalFiles);
            Luban.with(this)
                    .load(tempFiles)
                    .ignoreBy(100)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {}

                        @Override
                        public void onSuccess(File file) {
                            // 上传
                            sendImage(file);
                        }

                        @Override
                        public void onError(Throwable e) {}
                    }).launch();
        }
    }
    /**
     * 发送单张图片
     */
    public void sendImage(File file) {
        // A file that does not exist sends nothing. Width and height read from the file go into
        // location_x and location_y; this path calls sendMessage directly, so the ban check uses
        // the cached member entry rather than a fresh fetch.
        if (!file.exists()) {
            return;
        }
        long length = file.length();
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(2);
        // 图片名字和大小统一上传以后服务器返回
        chatMessage.setContent("");
        chatMessage.setFromUserName(nickName);
        chatMessage.setFromUserId(userId);

        chatMessage.setTimeSend(TimeUtil.currentTime());
        String tempPath = file.getAbsolutePath();
        chatMessage.setFilePath(tempPath);
        chatMessage.setFileSize((int) length);
        // 图片需要设置宽高
        int[] imageWH = BitmapLoader.getImageSize(tempPath);
        chatMessage.setLocation_x(String.valueOf(imageWH[0]));
        chatMessage.setLocation_y(String.valueOf(imageWH[1]));

        chatMessages.add(chatMessage);
        chatContentView.refreshScrollToEnd(true);

        sendMessage(chatMessage);
    }
    /**
     * 发送视频
     *
     * @param file
     */
    public void sendVideo(File file) {
        // Same as sendImage without dimensions; type 6 is uploaded by sendMessage. The byte length
        // is cast to int, so a file of 2 GiB or more would wrap to a negative size.
        if (!file.exists()) {
            return;
        }
        long length = file.length(); //单位byte
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(6);
        // 视频名字和大小统一上传以后服务器返回
        chatMessage.setContent("");
        chatMessage.setFromUserName(nickName);
        chatMessage.setFromUserId(userId);
        chatMessage.setTimeSend(TimeUtil.currentTime());

        chatMessage.setFilePath(file.getAbsolutePath());
        chatMessage.setFileSize((int) length);

        chatMessages.add(chatMessage);
        chatContentView.refreshScrollToEnd(true);
        sendMessage(chatMessage);
    }


    /**
     * 发送文件
     *
     * @param file
     */
    public void sendFile(File file) {
        // Same path as sendVideo with type 9; the int cast applies here too.
        if (!file.exists()) {
            return;
        }
        long length = file.length(); //单位byte
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(9);       //文件type是9
        // 文件名字和大小统一上传以后服务器返回
        chatMessage.setContent("");
        chatMessage.setFromUserName(nickName);
        chatMessage.setFromUserId(userId);
        chatMessage.setTimeSend(TimeUtil.currentTime());

        chatMessage.setFilePath(file.getAbsolutePath());
        chatMessage.setFileSize((int) length);

        chatMessages.add(chatMessage);
        chatContentView.refreshScrollToEnd(true);
        sendMessage(chatMessage);
    }

    private void sendContacts(List<Contacts> selectedContacts) {
        // Each contact becomes its own text message, name and telephone on two lines, sent through
        // sendText.
        for (Contacts contact : selectedContacts) {
            String cardContent = contact.getName() + "\n" + contact.getTelephone();
            bottomViewListener.sendText(cardContent);
        }
    }

    private void initData() {
    }

    /**
     * One-shot countdown, 1 s long with a 1 s interval, used to delay a throttled refresh.
     * scheduled stays true while it runs so onReceive starts it only once; lastRefreshTime starts
     * at 0, so the first broadcast for a timer refreshes at once.
     */
    public class MessageRefreshTimer extends CountDownTimer {
        private long lastRefreshTime;
        private boolean scheduled;

        private String fromUserId;

        MessageRefreshTimer() {
            super(1000, 1000);
        }

        MessageRefreshTimer(String uid) {
            this();
            this.fromUserId = uid;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            Log.e("notify", "计时结束，更新消息页面");
            scheduled = false;
            lastRefreshTime = System.currentTimeMillis();
            refreshMessages();
        }
    }
}
