package com.lc.sky.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.MyApplication;
import com.lc.sky.R;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.call.AppContext;
import com.lc.sky.call.CallStatusEvent;
import com.lc.sky.call.GroupMessageEvent;
import com.lc.sky.call.InviteEvent;
import com.lc.sky.call.JitsiFloatService;
import com.lc.sky.call.PeerStatusEvent;
import com.lc.sky.bean.message.NewFriendMessage;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;
import com.lc.sky.db.dao.NewFriendMessageManager;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.JoinMessageHelper;
import com.lc.sky.util.TimeUtil;
import com.lc.sky.xmpp.listener.MessageListener;
import com.lc.sky.xmpp.listener.XmppMessageListener;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import okhttp3.Call;

/**
 * The chat host's client. It talks to the chat part of the server (paths chat/send and chat/poll
 * under the base URL): a message goes out with chat/send, whose answer is its receipt (state 1 sent,
 * 2 refused); messages for the signed-in user come back through a long poll of chat/poll, are
 * stored and handed to the listeners. All callbacks run on the main thread.
 */
public class XmppManager {
    public static final int CHAT_SINGLE = 1;
    public static final int CHAT_GROUP = 2;
    public static final int CHAT_NEW_FRIEND = 3;
    /** The friend cleared our chat on both sides (PersonSettingActivity): this copy goes too. */
    public static final int TYPE_EMPTY_CHAT = 1200;

    private static XmppManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MessageListener> messageListeners = new ArrayList<>();
    private final List<XmppMessageListener> newFriendListeners = new ArrayList<>();
    private String pollingToken;

    private XmppManager(Context context) {
        this.context = context;
    }

    /**
     * The manager of the running application; it starts receiving once a user is signed in.
     */
    public static synchronized XmppManager getInstance() {
        Context app = MyApplication.getInstance();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                EventBus.getDefault().unregister(instance);
            }
            instance = new XmppManager(app);
            // it sends the call invitations that JitsiInviteActivity and JitsiFloatService post
            EventBus.getDefault().register(instance);
        }
        instance.connect();
        return instance;
    }

    public void addMessageListener(MessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addNewFriendListener(XmppMessageListener listener) {
        if (!newFriendListeners.contains(listener)) {
            newFriendListeners.add(listener);
        }
    }

    public void removeNewFriendListener(XmppMessageListener listener) {
        newFriendListeners.remove(listener);
    }

    public void sendChatMessage(String toUserId, ChatMessage message) {
        sendChat(CHAT_SINGLE, toUserId, message);
    }

    public void sendRoomMessage(String roomJid, ChatMessage message) {
        sendChat(CHAT_GROUP, roomJid, message);
    }

    public void sendNewFriendMessage(String toUserId, NewFriendMessage message) {
        send(CHAT_NEW_FRIEND, toUserId, JSON.toJSONString(message), state -> {
            for (XmppMessageListener listener : new ArrayList<>(newFriendListeners)) {
                listener.onMessageSent(toUserId, message, state);
            }
        });
    }

    /**
     * Hands a message that is already stored (a local one, or one made here) to the listeners,
     * as if it had arrived.
     */
    public void notifyNewMessage(String loginUserId, String fromUserId, ChatMessage message, boolean isGroupMsg) {
        // The newest listener (the screen on top) is asked first.
        List<MessageListener> listeners = new ArrayList<>(messageListeners);
        Collections.reverse(listeners);
        for (MessageListener listener : listeners) {
            if (listener.onNewMessage(fromUserId, message, isGroupMsg)) {
                return;
            }
        }
    }

    public void notifyNewFriend(String loginUserId, NewFriendMessage message, boolean isPreviousMessage) {
        for (XmppMessageListener listener : new ArrayList<>(newFriendListeners)) {
            if (listener.shouldIntercept(message)) {
                return;
            }
        }
    }

    private void sendChat(int chatType, String to, ChatMessage message) {
        send(chatType, to, message.toJsonString(), state -> {
            String owner = CoreManager.getSelf(context).getUserId();
            ChatMessage stored = MessageDao.getInstance().findMsgById(owner, to, message.getPacketId());
            if (stored != null) {
                MessageDao.getInstance().updateMessageState(owner, to, stored.get_id(), state);
            }
            message.setMessageState(state);
            for (MessageListener listener : new ArrayList<>(messageListeners)) {
                listener.onMessageSendStateChange(state, message.getPacketId());
            }
        });
    }

    private interface Receipt {
        void onState(int state);
    }

    private void send(int chatType, String to, String json, Receipt receipt) {
        CoreManager coreManager = CoreManager.getInstance(context);
        if (!coreManager.isLogin()) {
            handler.post(() -> receipt.onState(2));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("chatType", String.valueOf(chatType));
        params.put("to", to);
        params.put("message", json);
        HttpClient.post().url(coreManager.getConfig().baseUrl + "chat/send").params(params).build()
                .execute(new JsonCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        receipt.onState(result.getResultCode() == 1 ? 1 : 2);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        receipt.onState(2);
                    }
                });
    }

    private String currentToken() {
        CoreManager coreManager = CoreManager.getInstance(context);
        return coreManager.isLogin() ? coreManager.getSelfStatus().accessToken : null;
    }

    /**
     * Starts the long poll for the signed-in user unless it runs already.
     */
    private void connect() {
        String token = currentToken();
        if (token != null && !token.equals(pollingToken)) {
            pollingToken = token;
            poll(token);
        }
    }

    private boolean isPolling(String token) {
        return instance == this && token.equals(pollingToken) && token.equals(currentToken());
    }

    private void poll(String token) {
        HttpClient.post().url(CoreManager.getConfig(context).baseUrl + "chat/poll")
                .params("access_token", token).build()
                .execute(new JsonCallback<JSONObject>(JSONObject.class) {
                    @Override
                    public void onResponse(ObjectResult<JSONObject> result) {
                        if (!isPolling(token)) {
                            return;
                        }
                        JSONArray deliveries = result.getData() == null ? null : result.getData().getJSONArray("messages");
                        for (int i = 0; deliveries != null && i < deliveries.size(); i++) {
                            receive(deliveries.getJSONObject(i));
                        }
                        if (result.getResultCode() == 1) {
                            poll(token);
                        } else {
                            pollingToken = null;
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        handler.postDelayed(() -> {
                            if (isPolling(token)) {
                                poll(token);
                            }
                        }, 3000);
                    }
                });
    }

    /**
     * One delivery {chatType, from, to, message}: a chat message is stored under the friend (or the
     * room) and handed to the listeners; a friend-request packet is kept as the last one with its user
     * and goes to the new-friend listeners.
     */
    private void receive(JSONObject delivery) {
        String owner = CoreManager.getSelf(context).getUserId();
        String from = delivery.getString("from");
        int chatType = delivery.getIntValue("chatType");
        if (chatType == CHAT_NEW_FRIEND) {
            NewFriendMessage message = JSON.parseObject(delivery.getString("message"), NewFriendMessage.class);
            message.setOwnerId(owner);
            message.setUserId(from);
            message.setNickName(message.getFromUserName());
            NewFriendMessageManager.getInstance().saveNewFriendMessage(message, false);
            notifyNewFriend(owner, message, false);
            return;
        }
        ChatMessage message = new ChatMessage(delivery.getString("message"));
        boolean group = chatType == CHAT_GROUP;
        String friendId = group ? delivery.getString("to") : from;
        if (group && message.getType() >= 930 && message.getType() <= 933) {
            roomEvent(owner, friendId, message);
            return;
        }
        message.setMySend(Objects.equals(owner, message.getFromUserId()));
        message.setGroup(group);
        message.setMessageState(1);
        if (!group && message.getType() == TYPE_EMPTY_CHAT) {
            FriendDao.getInstance().clearFriendMessage(owner, friendId);
            MessageDao.getInstance().deleteMessages(owner, friendId);
            context.sendBroadcast(new Intent("com.lst.chat.postbitchat_history_empty"));
            return;
        }
        if (MessageDao.getInstance().saveMessage(owner, friendId, message)) {
            if (message.getType() == 916) {
                JoinMessageHelper.saveInvite(owner, message);
            }
            notifyNewMessage(owner, friendId, message, group);
            if (!group && !message.isMySend()) {
                dispatchCall(message);
            }
        }
    }

    /**
     * A room's events (RoomInfo on the server sends them) reach an open RoomInfoActivity: 930 a
     * member made admin ("0" no longer), 931 whether members may invite, 932 the room disbanded,
     * 933 a member removed, which closes the screen when it is me.
     */
    private void roomEvent(String owner, String roomJid, ChatMessage message) {
        int type = message.getType();
        if (type == 930) {
            context.sendBroadcast(new Intent("com.lst.chat.postbitREFRESH_MANAGER").putExtra("roomId", roomJid)
                    .putExtra("toUserId", message.getToUserId()).putExtra("isSet", !"0".equals(message.getContent())));
        } else if (type == 931) {
            context.sendBroadcast(new Intent("com.lst.chat.postbit.action.msg_room_update_invite")
                    .putExtra("EXTRA_ENABLED", Integer.parseInt(message.getContent())));
        } else if (type == 932 || owner.equals(message.getToUserId())) {
            context.sendBroadcast(new Intent("com.lst.chat.postbitQC_FINISH"));
        }
    }

    /**
     * Call signals: an offer or a group call invitation opens the floating call window, the other
     * signals reach it as events.
     */
    private void dispatchCall(ChatMessage message) {
        int type = message.getType();
        if (type == 100 || type == 110) {
            JitsiFloatService.start(context, JitsiFloatService.MODE_FLOAT, new CallStatusEvent(message));
        } else if (type == 13019 || type == 13020) {
            JitsiFloatService.start(context, JitsiFloatService.MODE_FLOAT, new InviteEvent(type, message));
        } else if (type > 100 && type < 115) {
            EventBus.getDefault().post(new CallStatusEvent(message));
        } else if (type == 125) {
            EventBus.getDefault().post(new PeerStatusEvent(message));
        }
    }

    /**
     * The members JitsiInviteActivity invited into a group call: each one but me gets the invitation
     * (13019 voice, 13020 video), which their chat host hands to the floating call window; the room
     * gets the call's notice (13003) that GroupVideoActivity lists, and my copy stays in its chat.
     */
    @Subscribe
    public void onEvent(AppContext e) {
        boolean voice = e.callType == 3 || e.callType == 13019;
        String content = e.fromUserName + context.getString(voice ? R.string.faqileyuyinhuiyi_two : R.string.add_video_group);
        sendCallMessages(e.userIds, voice ? 13019 : 13020, content, e.fromUserId, e.fromUserName, e.voiceJid, e.roomId, e.groupKeyJid);
        ChatMessage notice = callMessage(13003, content, e.fromUserId, e.fromUserName, e.voiceJid, e.groupKeyJid);
        notice.setObjectId(new JSONObject().fluentPut("launchId", e.fromUserId).fluentPut("type", e.callType).fluentPut("meetingId", e.groupKeyJid)
                .fluentPut("userIds", String.join(",", e.userIds)).fluentPut("userNames", String.join(",", e.userNames)).toJSONString());
        notice.setMySend(true);
        notice.setGroup(true);
        MessageDao.getInstance().saveMessage(e.fromUserId, e.voiceJid, notice);
        sendRoomMessage(e.voiceJid, notice);
    }

    /**
     * The invited members who were busy get the timed-out notice instead (13009 voice, 13010 video).
     */
    @Subscribe
    public void onEvent(InviteEvent e) {
        boolean voice = e.callType == 3 || e.callType == 13019;
        sendCallMessages(e.userIds, voice ? 13009 : 13010, context.getString(voice ? R.string.voice_timed_out : R.string.video_timed_out),
                e.fromUserId, e.fromUserName, e.voiceJid, e.roomId, e.groupKeyJid);
    }

    /**
     * A call notice of a room's meeting goes to the room; my copy is kept in the room's chat.
     */
    @Subscribe
    public void onEvent(GroupMessageEvent e) {
        MessageDao.getInstance().saveMessage(CoreManager.getSelf(context).getUserId(), e.getGroupId(), e.getMessage());
        sendRoomMessage(e.getGroupId(), e.getMessage());
    }

    /**
     * The room (roomJid, roomId) and the inviter travel the way JitsiFloatService.start reads them:
     * objectId {roomJid, launchId}, filePath the room id, other the call's group key.
     */
    private void sendCallMessages(List<String> userIds, int type, String content, String fromUserId, String fromUserName,
                                  String roomJid, String roomId, String groupKeyJid) {
        for (String userId : userIds) {
            if (userId.equals(fromUserId)) {
                continue;
            }
            ChatMessage message = callMessage(type, content, fromUserId, fromUserName, userId, groupKeyJid);
            message.setObjectId(new JSONObject().fluentPut("roomJid", roomJid).fluentPut("launchId", fromUserId).toJSONString());
            message.setFilePath(roomId);
            sendChatMessage(userId, message);
        }
    }

    private static ChatMessage callMessage(int type, String content, String fromUserId, String fromUserName, String to, String groupKeyJid) {
        ChatMessage message = new ChatMessage();
        message.setType(type);
        message.setContent(content);
        message.setFromUserId(fromUserId);
        message.setFromUserName(fromUserName);
        message.setToUserId(to);
        message.setOther(groupKeyJid);
        message.setTimeSend(TimeUtil.currentTime());
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        return message;
    }

    /**
     * The server keeps room nicknames (room/member/update) and the chat host reads names from
     * there, so nothing is held open here.
     */
    public void updateRoomNickName(String roomJid, String userId, String nickName) {
    }
}
