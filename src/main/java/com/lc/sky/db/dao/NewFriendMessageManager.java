package com.lc.sky.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.lc.sky.MyApplication;
import com.lc.sky.bean.message.NewFriendMessage;
import com.lc.sky.db.DbHelper;

/**
 * The "new friends" list: per owner and other user, the last friend-request packet between them
 * and the state of that request.
 */
public class NewFriendMessageManager {
    private static NewFriendMessageManager instance;

    private final Context context;
    private final DbHelper helper;

    private NewFriendMessageManager(Context context) {
        this.context = context;
        helper = DbHelper.getInstance(context);
        helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS new_friend (ownerId TEXT NOT NULL,"
                + " userId TEXT NOT NULL, json TEXT, state INTEGER DEFAULT 0, PRIMARY KEY (ownerId, userId))");
    }

    public static synchronized NewFriendMessageManager getInstance() {
        Context app = MyApplication.getContext();
        if (instance == null || instance.context != app) {
            instance = new NewFriendMessageManager(app);
        }
        return instance;
    }

    /**
     * Keeps the packet as the last one with its user, in state 0.
     */
    public void saveNewFriend(NewFriendMessage message) {
        ContentValues values = new ContentValues();
        values.put("ownerId", message.getOwnerId());
        values.put("userId", message.getUserId());
        values.put("json", JSON.toJSONString(message));
        values.put("state", 0);
        helper.getWritableDatabase().insertWithOnConflict("new_friend", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A greeting I send (isMySend) or get: it becomes the last packet with its user.
     */
    public void saveNewFriendMessage(NewFriendMessage message, boolean isMySend) {
        saveNewFriend(message);
    }

    public void updateNewFriendState(NewFriendMessage message, int state) {
        update(message.getOwnerId(), message.getUserId(), state);
    }

    /**
     * The state of the request with this user.
     */
    public void updateStateByUserId(String userId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        helper.getWritableDatabase().update("new_friend", values, "userId = ?", new String[]{userId});
    }

    private void update(String ownerId, String userId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        helper.getWritableDatabase().update("new_friend", values, "ownerId = ? AND userId = ?", new String[]{ownerId, userId});
    }
}
