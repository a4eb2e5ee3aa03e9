/*
 * Reads and writes the friend table, one row per conversation of each owner, as Friend objects
 * built by fromCursor and written whole by toValues. The two list-sync methods run inside a
 * transaction, rewrite rows through getFriend and saveFriend, and report each entry to a
 * FriendSaveCallback. The single-column setters all go through update, which changes existing rows
 * only and matches every owner when ownerId is null. Lookups go through query, which returns an
 * empty list rather than null when nothing matches.
 */
package com.lc.sky.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.lc.sky.MyApplication;
import com.lc.sky.bean.AttentionUser;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.bean.message.MucRoom;
import com.lc.sky.bean.message.MucRoomMember;
import com.lc.sky.db.DbHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The owner's conversation list: contacts (roomFlag 0) and rooms (roomFlag 1, userId = the room's jid).
 * "10000" (customer service) and "10001" (new friends) are system entries, kept out of the contact lists.
 */
public class FriendDao {
    /**
     * Contacts are the owner's rows that are not rooms; the two placeholders must be bound to
     * "10000" and "10001" right after ownerId, and searchFriends appends its own conditions after
     * them.
     */
    private static final String CONTACTS = "ownerId = ? AND roomFlag = 0 AND userId NOT IN (?, ?)";

    private static FriendDao instance;

    private final Context context;
    private final DbHelper helper;

    private FriendDao(Context context) {
        this.context = context;
        helper = DbHelper.getInstance(context);
    }

    /**
     * Rebuilt only when MyApplication.getContext() returns a different object; the new instance
     * fetches the DbHelper for that context.
     */
    public static synchronized FriendDao getInstance() {
        Context app = MyApplication.getContext();
        if (instance == null || instance.context != app) {
            instance = new FriendDao(app);
        }
        return instance;
    }

    public Friend getFriend(String ownerId, String userId) {
        List<Friend> list = query("ownerId = ? AND userId = ?", ownerId, userId);
        // The primary key (ownerId, userId) allows at most one match, so this is the stored row,
        // or null when there is none.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * My contacts, blacklisted ones included (their isBeenBlack tells them apart).
     */
    public List<Friend> getAllFriends(String ownerId) {
        return query(CONTACTS, ownerId, "10000", "10001");
    }

    public List<Friend> getAllRooms(String ownerId) {
        return query("ownerId = ? AND roomFlag = 1", ownerId);
    }

    /**
     * Contacts whose nickname or remark name contains the key, case-sensitive as its callers test.
     */
    public List<Friend> searchFriends(String ownerId, String key) throws SQLException {
        // instr gives the 1-based position, 0 when absent, and NULL when the name is NULL, so a
        // contact without a nickname can still match through its remark name; key is bound twice,
        // once per column.
        return query(CONTACTS + " AND (instr(nickName, ?) > 0 OR instr(remarkName, ?) > 0)", ownerId, "10000", "10001", key, key);
    }

    public void saveFriend(Friend friend) {
        // CONFLICT_REPLACE on (ownerId, userId) removes any stored row for the conversation and
        // writes every column toValues names from the Friend, so fields the caller did not fill
        // overwrite what was stored; read the row with getFriend first to keep them.
        helper.getWritableDatabase().insertWithOnConflict("friend", null, toValues(friend), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFriend(String ownerId, String userId) {
        helper.getWritableDatabase().delete("friend", "ownerId = ? AND userId = ?", new String[]{ownerId, userId});
    }

    /**
     * Makes the stored contacts the server's list: each entry is added or its server fields updated
     * (local fields such as the last message and unread count stay), contacts missing from the list are removed.
     */
    public void saveAttentionUsers(String ownerId, List<AttentionUser> users, FriendSaveCallback callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> keep = new ArrayList<>();
        // A null list counts as empty: nothing is added, and the cleanup below deletes every
        // stored contact of the owner, while rooms and the two system entries stay.
        int total = users == null ? 0 : users.size();
        db.beginTransaction();
        try {
            for (int i = 0; i < total; i++) {
                AttentionUser user = users.get(i);
                // Starting from the stored row keeps its local columns (last message, unread
                // count, blacklist flag) through the whole-row replace in saveFriend.
                Friend friend = getFriend(ownerId, user.getToUserId());
                if (friend == null) {
                    friend = new Friend();
                    friend.setOwnerId(ownerId);
                    friend.setUserId(user.getToUserId());
                }
                friend.setNickName(user.getToNickName());
                friend.setRemarkName(user.getRemarkName());
                friend.setTimeCreate(user.getCreateTime());
                friend.setStatus(user.getStatus());
                friend.setOfflineNoPushMsg(user.getOfflineNoPushMsg());
                friend.setTopTime(user.getOpenTopChatTime());
                friend.setChatRecordTimeOut(user.getChatRecordTimeOut());
                friend.setCompanyId(user.getCompanyId());
                // Forcing roomFlag 0 turns a stored row with this id into a contact even if it had
                // been a room.
                friend.setRoomFlag(0);
                saveFriend(friend);
                keep.add(user.getToUserId());
                // Called on the saving thread inside the open transaction, counting 1 to total;
                // callback must not be null.
                callback.onProgress(i + 1, total);
            }
            // Runs after all upserts, so the new contacts are already in keep. Example: server
            // list A, B and stored A, C leave A updated, B added and C deleted, with progress
            // (1,2) then (2,2).
            for (Friend friend : getAllFriends(ownerId)) {
                if (!keep.contains(friend.getUserId())) {
                    deleteFriend(ownerId, friend.getUserId());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // If an exception skips setTransactionSuccessful, endTransaction rolls back every
            // change of this sync, and onCompleted is then never called.
            db.endTransaction();
        }
        callback.onCompleted();
    }

    /**
     * Stores the rooms of the server's list with my place in each, then calls back on the handler's thread.
     */
    public void saveRooms(Handler handler, String ownerId, List<MucRoom> rooms, FriendSaveCallback callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Unlike the contact sync, stored rooms missing from this list are left in place.
        int total = rooms == null ? 0 : rooms.size();
        db.beginTransaction();
        try {
            for (int i = 0; i < total; i++) {
                MucRoom room = rooms.get(i);
                Friend friend = getFriend(ownerId, room.getJid());
                if (friend == null) {
                    friend = new Friend();
                    friend.setOwnerId(ownerId);
                    friend.setUserId(room.getJid());
                }
                friend.setRoomFlag(1);
                friend.setNickName(room.getName());
                friend.setDescription(room.getDesc());
                friend.setRoomId(room.getId());
                friend.setRoomCreateUserId(room.getUserId());
                friend.setRoomTalkTime(room.getTalkTime());
                friend.setChatRecordTimeOut(room.getChatRecordTimeOut());
                // Without my member entry, the role, room nickname, push and top settings keep
                // their stored values, or the new Friend's initial values for a room not stored
                // before.
                MucRoomMember me = room.getMember();
                if (me != null) {
                    friend.setRole(me.getRole());
                    friend.setRoomMyNickName(me.getNickName());
                    friend.setOfflineNoPushMsg(me.getOfflineNoPushMsg());
                    friend.setTopTime(me.getOpenTopChatTime());
                }
                saveFriend(friend);
                // The lambda needs an effectively final copy of the index, because i has moved on
                // before the posted call runs.
                int done = i + 1;
                // Posted rather than called, so progress reaches the handler's thread in order
                // while saving continues here; if the save throws, the posts already queued still
                // run but onCompleted is never posted.
                handler.post(() -> callback.onProgress(done, total));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        handler.post(callback::onCompleted);
    }

    /**
     * Clears the last-message line of a conversation (its messages are deleted through MessageDao).
     */
    public void clearFriendMessage(String ownerId, String userId) {
        ContentValues values = new ContentValues();
        // putNull writes SQL NULL, so the conversation has no last line; timeSend is left as it
        // was, and a conversation with no row is not added.
        values.putNull("content");
        values.put("unReadNum", 0);
        update(values, ownerId, userId);
    }

    /**
     * The conversation's last message becomes this one; a conversation not in the list yet (such as
     * the new-friends entry "10001") is added.
     */
    public void updateLastChatMessage(String ownerId, String userId, ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("content", message.getSimpleContent(context));
        values.put("timeSend", message.getTimeSend());
        // update returns the number of rows changed; 0 means no row exists for this owner and id,
        // so one is inserted holding only the ids, content and timeSend, with table defaults such
        // as roomFlag 0 and unReadNum 0 elsewhere.
        if (update(values, ownerId, userId) == 0) {
            values.put("ownerId", ownerId);
            values.put("userId", userId);
            helper.getWritableDatabase().insert("friend", null, values);
        }
    }

    /**
     * Unlike updateLastChatMessage, this changes only an existing row and adds none.
     */
    public void updateLastMessageContent(String ownerId, String userId, String content, int type, long timeSend) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("timeSend", timeSend);
        update(values, ownerId, userId);
    }

    /**
     * My friend request to this user waits for an answer (status 1).
     */
    public void markFriendRequestSent(String ownerId, String userId) {
        updateFriendStatus(ownerId, userId, 1);
    }

    public void updateFriendStatus(String ownerId, String userId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        update(values, ownerId, userId);
    }

    public void updateBlackStatus(String ownerId, String userId, int isBeenBlack) {
        ContentValues values = new ContentValues();
        values.put("isBeenBlack", isBeenBlack);
        update(values, ownerId, userId);
    }

    public void updateNickName(String ownerId, String userId, String nickName) {
        ContentValues values = new ContentValues();
        values.put("nickName", nickName);
        update(values, ownerId, userId);
    }

    public void updateRemark(String ownerId, String userId, String remarkName) {
        ContentValues values = new ContentValues();
        values.put("remarkName", remarkName);
        update(values, ownerId, userId);
    }

    public void updateRoomCreateUserId(String ownerId, String roomJid, String createUserId) {
        ContentValues values = new ContentValues();
        values.put("roomCreateUserId", createUserId);
        update(values, ownerId, roomJid);
    }

    /**
     * 1 kicked out, 2 disbanded, 3 disabled, 0 a member again.
     */
    public void updateGroupStatus(String ownerId, String roomJid, int groupStatus) {
        ContentValues values = new ContentValues();
        values.put("groupStatus", groupStatus);
        update(values, ownerId, roomJid);
    }

    /**
     * The room's "all members muted until" time, 0 when talking is allowed.
     */
    public void updateGroupMuteState(String ownerId, String roomJid, long roomTalkTime) {
        ContentValues values = new ContentValues();
        values.put("roomTalkTime", roomTalkTime);
        update(values, ownerId, roomJid);
    }

    // The room settings below are written by jid for every account on this device that holds the room.

    public void updateRoomMyNickName(String roomJid, String nickName) {
        ContentValues values = new ContentValues();
        values.put("roomMyNickName", nickName);
        update(values, null, roomJid);
    }

    public void updateOfflineNoPushMsg(String userId, int offlineNoPushMsg) {
        ContentValues values = new ContentValues();
        values.put("offlineNoPushMsg", offlineNoPushMsg);
        update(values, null, userId);
    }

    public void updateTopFriend(String userId, long topTime) {
        ContentValues values = new ContentValues();
        values.put("topTime", topTime);
        update(values, null, userId);
    }

    public void resetTopFriend(String userId) {
        updateTopFriend(userId, 0);
    }

    /**
     * The time up to which a room's messages were fetched while offline; -1 after its members were
     * loaded afresh.
     */
    public void updateOfflineTime(String userId, double offlineTime) {
        ContentValues values = new ContentValues();
        values.put("offlineTime", offlineTime);
        update(values, null, userId);
    }

    public void updateChatRecordTimeOut(String userId, double chatRecordTimeOut) {
        ContentValues values = new ContentValues();
        values.put("chatRecordTimeOut", chatRecordTimeOut);
        update(values, null, userId);
    }

    /**
     * A null ownerId drops the owner condition, so the row with this userId changes for every
     * account; the returned count of changed rows is what updateLastChatMessage tests.
     */
    private int update(ContentValues values, String ownerId, String userId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (ownerId == null) {
            return db.update("friend", values, "userId = ?", new String[]{userId});
        }
        return db.update("friend", values, "ownerId = ? AND userId = ?", new String[]{ownerId, userId});
    }

    private List<Friend> query(String where, String... args) {
        List<Friend> list = new ArrayList<>();
        // Null columns returns every column, which fromCursor expects; no order is given, so rows
        // come in whatever order SQLite yields.
        try (Cursor c = helper.getReadableDatabase().query("friend", null, where, args, null, null, null)) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        }
        return list;
    }

    /**
     * Puts a value for each column it names, even a null one, so the table DEFAULTs apply only to
     * columns not named here.
     */
    private static ContentValues toValues(Friend f) {
        ContentValues v = new ContentValues();
        v.put("ownerId", f.getOwnerId());
        v.put("userId", f.getUserId());
        v.put("nickName", f.getNickName());
        v.put("remarkName", f.getRemarkName());
        v.put("description", f.getDescription());
        v.put("roomFlag", f.getRoomFlag());
        v.put("roomId", f.getRoomId());
        v.put("roomCreateUserId", f.getRoomCreateUserId());
        v.put("roomMyNickName", f.getRoomMyNickName());
        v.put("role", f.getRole());
        v.put("groupStatus", f.getGroupStatus());
        v.put("roomTalkTime", f.getRoomTalkTime());
        v.put("content", f.getContent());
        v.put("timeSend", f.getTimeSend());
        v.put("timeCreate", f.getTimeCreate());
        v.put("unReadNum", f.getUnReadNum());
        v.put("status", f.getStatus());
        v.put("isBeenBlack", f.getIsBeenBlack());
        v.put("offlineNoPushMsg", f.getOfflineNoPushMsg());
        v.put("topTime", f.getTopTime());
        v.put("chatRecordTimeOut", f.getChatRecordTimeOut());
        v.put("companyId", f.getCompanyId());
        return v;
    }

    /**
     * Reads by column name, so the table's column order does not matter; getColumnIndexOrThrow
     * throws if a named column is missing from the result.
     */
    private static Friend fromCursor(Cursor c) {
        Friend f = new Friend();
        f.setOwnerId(c.getString(c.getColumnIndexOrThrow("ownerId")));
        f.setUserId(c.getString(c.getColumnIndexOrThrow("userId")));
        f.setNickName(c.getString(c.getColumnIndexOrThrow("nickName")));
        f.setRemarkName(c.getString(c.getColumnIndexOrThrow("remarkName")));
        f.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
        f.setRoomFlag(c.getInt(c.getColumnIndexOrThrow("roomFlag")));
        f.setRoomId(c.getString(c.getColumnIndexOrThrow("roomId")));
        f.setRoomCreateUserId(c.getString(c.getColumnIndexOrThrow("roomCreateUserId")));
        f.setRoomMyNickName(c.getString(c.getColumnIndexOrThrow("roomMyNickName")));
        f.setRole(c.getInt(c.getColumnIndexOrThrow("role")));
        f.setGroupStatus(c.getInt(c.getColumnIndexOrThrow("groupStatus")));
        f.setRoomTalkTime(c.getLong(c.getColumnIndexOrThrow("roomTalkTime")));
        f.setContent(c.getString(c.getColumnIndexOrThrow("content")));
        f.setTimeSend(c.getLong(c.getColumnIndexOrThrow("timeSend")));
        f.setTimeCreate(c.getLong(c.getColumnIndexOrThrow("timeCreate")));
        f.setUnReadNum(c.getInt(c.getColumnIndexOrThrow("unReadNum")));
        f.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        f.setIsBeenBlack(c.getInt(c.getColumnIndexOrThrow("isBeenBlack")));
        f.setOfflineNoPushMsg(c.getInt(c.getColumnIndexOrThrow("offlineNoPushMsg")));
        f.setTopTime(c.getLong(c.getColumnIndexOrThrow("topTime")));
        f.setChatRecordTimeOut(c.getDouble(c.getColumnIndexOrThrow("chatRecordTimeOut")));
        f.setCompanyId(c.getInt(c.getColumnIndexOrThrow("companyId")));
        return f;
    }
}
