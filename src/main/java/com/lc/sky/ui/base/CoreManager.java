package com.lc.sky.ui.base;

import android.app.Activity;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lc.sky.AppConfig;
import com.lc.sky.R;
import com.lc.sky.bean.User;
import com.lc.sky.bean.UserStatus;
import com.lc.sky.ui.account.LoginActivity;
import com.lc.sky.ui.account.LoginActivity;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.NewFriendMessage;
import com.lc.sky.util.NetworkUtil;
import com.lc.sky.xmpp.XmppManager;

/**
 * The signed-in session: who I am, my token, and the server's addresses. Kept in the preferences
 * "session" so that it outlives the process.
 */
public class CoreManager {
    public static final String KEY_BASE_URL = "api_base_url";

    private static CoreManager instance;
    private boolean roomSyncPending;

    private final Context context;
    private User self;
    private UserStatus selfStatus;
    private AppConfig config;
    private String configBase;

    private CoreManager(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences sp = prefs();
        String user = sp.getString("user", null);
        String token = sp.getString("access_token", null);
        if (user != null && token != null) {
            self = JSON.parseObject(user, User.class);
            selfStatus = new UserStatus();
            selfStatus.accessToken = token;
        }
    }

    public static synchronized CoreManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CoreManager(context);
        }
        return instance;
    }

    public static User getSelf(Context context) {
        return getInstance(context).getSelf();
    }

    public static UserStatus getSelfStatus(Context context) {
        return getInstance(context).getSelfStatus();
    }

    public static AppConfig getConfig(Context context) {
        return getInstance(context).getConfig();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public User getSelf() {
        return self;
    }

    public UserStatus getSelfStatus() {
        return selfStatus;
    }

    /**
     * The base URL comes from the setting "api_base_url", else from the build's default.
     */
    public AppConfig getConfig() {
        String base = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, context.getString(R.string.api_base_url));
        if (config == null || !base.equals(configBase)) {
            config = new AppConfig(base);
            configBase = base;
        }
        return config;
    }

    public boolean isLogin() {
        return self != null && selfStatus != null && !TextUtils.isEmpty(selfStatus.accessToken);
    }

    /**
     * Signed in with a network: the chat host can carry call signals.
     */
    public boolean isOnline() {
        return isLogin() && NetworkUtil.isConnected(context);
    }

    /**
     * Keeps the user the server signed in, with the token of that sign-in.
     */
    public void login(User user, String accessToken) {
        self = user;
        selfStatus = new UserStatus();
        selfStatus.accessToken = accessToken;
        saveSelf();
    }

    /**
     * Stores the current user again after a field of it changed.
     */
    public void saveSelf() {
        prefs().edit().putString("user", JSON.toJSONString(self))
                .putString("access_token", selfStatus.accessToken).apply();
    }

    public void logout() {
        self = null;
        selfStatus = null;
        prefs().edit().clear().apply();
    }

    /**
     * Sends through the chat host; the receipt reaches XmppManager's message listeners.
     */
    public void sendChatMessage(String toUserId, ChatMessage message) {
        XmppManager.getInstance().sendChatMessage(toUserId, message);
    }

    /**
     * Set before a screen fetches my rooms, so that the first save of the list reloads it once.
     */
    public void markRoomSyncPending() {
        roomSyncPending = true;
    }

    public boolean isRoomSyncPending() {
        return roomSyncPending;
    }

    public void clearRoomSyncPending() {
        roomSyncPending = false;
    }

    /**
     * A new room's address on the chat host (empty when nobody is signed in); the room itself
     * comes into being when the server stores it under this jid.
     */
    public String createMucRoom(String roomName) {
        return isLogin() ? java.util.UUID.randomUUID().toString().replace("-", "") : "";
    }

    public void sendRoomMessage(String roomJid, ChatMessage message) {
        XmppManager.getInstance().sendRoomMessage(roomJid, message);
    }

    /**
     * The receipt reaches XmppManager's new-friend listeners.
     */
    public void sendNewFriendMessage(String toUserId, NewFriendMessage message) {
        XmppManager.getInstance().sendNewFriendMessage(toUserId, message);
    }

    /**
     * The chat host routes a room's messages by the membership the server keeps, so leaving the
     * room there is all it takes; nothing is held open here.
     */
    public void exitMucChat(String roomJid) {
    }

    /**
     * Without a session the user signs in again.
     */
    public void autoReconnect(Activity activity) {
        LoginActivity.start(activity);
    }

    /**
     * Asks a signed-out user to sign in: the sign-in screen.
     */
    public void showLoginDialog(Activity activity) {
        LoginActivity.start(activity);
    }
}
