/*
 * Reads and writes group membership rows in the shared room_member table, one row per room and
 * user. All reads go through query, which returns members sorted by createTime, so the
 * single-member lookups take the earliest match. Writes either replace a whole row or change one
 * column through update, with room and user together picking the row.
 */
package com.lc.sky.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lc.sky.MyApplication;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of each group, by the room's id.
 */
public class RoomMemberDao {
    private static RoomMemberDao instance;

    private final Context context;
    private final DbHelper helper;

    private RoomMemberDao(Context context) {
        this.context = context;
        helper = DbHelper.getInstance(context);
    }

    /**
     * A new instance is made when the application context differs from the one held.
     */
    public static synchronized RoomMemberDao getInstance() {
        Context app = MyApplication.getContext();
        if (instance == null || instance.context != app) {
            instance = new RoomMemberDao(app);
        }
        return instance;
    }

    public List<RoomMember> getRoomMembers(String roomId) {
        // a call offer without a room (roomId null) has no members
        return roomId == null ? new ArrayList<>() : query("roomId = ?", roomId);
    }

    public RoomMember getRoomMember(String roomId, String userId) {
        // If the table holds several rows for the pair, the one with the lowest createTime is
        // returned.
        List<RoomMember> list = query("roomId = ? AND userId = ?", roomId, userId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The first member of the room whose name or name in the group contains the key, else null.
     */
    public RoomMember findMember(Friend room, String key) {
        // The key is wrapped for a substring match: "an" becomes "%an%", which matches "Dan" and
        // "Annie", since SQLite LIKE ignores ASCII case. Any % or _ inside the key also acts as a
        // wildcard.
        String like = "%" + key + "%";
        // Checks both the user's name and the name set in the group. Among several matches, the
        // member with the lowest createTime wins.
        List<RoomMember> list = query("roomId = ? AND (userName LIKE ? OR cardName LIKE ?)", room.getRoomId(), like, like);
        return list.isEmpty() ? null : list.get(0);
    }

    public void saveRoomMember(String roomId, RoomMember member) {
        ContentValues v = new ContentValues();
        v.put("roomId", roomId);
        v.put("userId", member.getUserId());
        v.put("userName", member.getUserName());
        v.put("cardName", member.getCardName());
        v.put("role", member.getRole());
        v.put("createTime", member.getCreateTime());
        // A row that clashes under the table's keys is replaced whole, so every column is
        // rewritten from this member.
        helper.getWritableDatabase().insertWithOnConflict("room_member", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteRoomMembers(String roomId) {
        helper.getWritableDatabase().delete("room_member", "roomId = ?", new String[]{roomId});
    }

    public void deleteRoomMember(String roomId, String userId) {
        helper.getWritableDatabase().delete("room_member", "roomId = ? AND userId = ?", new String[]{roomId, userId});
    }

    public void updateRoomMemberRole(String roomId, String userId, int role) {
        ContentValues v = new ContentValues();
        v.put("role", role);
        update(v, roomId, userId);
    }

    public void updateMemberNickname(String roomId, String userId, String cardName) {
        ContentValues v = new ContentValues();
        v.put("cardName", cardName);
        update(v, roomId, userId);
    }

    /**
     * Updates nothing when no row has this room and user.
     */
    private void update(ContentValues values, String roomId, String userId) {
        helper.getWritableDatabase().update("room_member", values, "roomId = ? AND userId = ?", new String[]{roomId, userId});
    }

    private List<RoomMember> query(String where, String... args) {
        List<RoomMember> list = new ArrayList<>();
        // A null column list reads every column; rows come sorted by createTime, lowest first.
        try (Cursor c = helper.getReadableDatabase().query("room_member", null, where, args, null, null, "createTime")) {
            while (c.moveToNext()) {
                RoomMember m = new RoomMember();
                // Columns are looked up by name, so a missing column throws instead of reading the
                // wrong one.
                m.setRoomId(c.getString(c.getColumnIndexOrThrow("roomId")));
                m.setUserId(c.getString(c.getColumnIndexOrThrow("userId")));
                m.setUserName(c.getString(c.getColumnIndexOrThrow("userName")));
                m.setCardName(c.getString(c.getColumnIndexOrThrow("cardName")));
                m.setRole(c.getInt(c.getColumnIndexOrThrow("role")));
                m.setCreateTime(c.getLong(c.getColumnIndexOrThrow("createTime")));
                list.add(m);
            }
        }
        return list;
    }
}
