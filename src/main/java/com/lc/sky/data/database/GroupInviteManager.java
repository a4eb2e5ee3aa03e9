/*
 * Reads and writes the group_invite table of the shared DbHelper database, where each row is one
 * join request held for one ownerId. saveInvite stores a request, and both getInvites go through
 * query, which returns rows by rowid (insertion order) as new GroupNotificationInvite objects. The
 * two update methods change the read flag or the answer on rows already stored. Each call opens
 * and closes its own cursor, and no transaction spans calls.
 */
package com.lc.sky.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lc.sky.MyApplication;
import com.lc.sky.bean.GroupNotificationInvite;
import com.lc.sky.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests to join the groups I manage, oldest first.
 */
public class GroupInviteManager {
    private static GroupInviteManager instance;

    private final Context context;
    private final DbHelper helper;

    private GroupInviteManager(Context context) {
        this.context = context;
        helper = DbHelper.getInstance(context);
    }

    public static synchronized GroupInviteManager getInstance() {
        Context app = MyApplication.getContext();
        // MyApplication.getContext() is asked on every call; if it returns a different object from
        // the one held, the instance is replaced and fetches the DbHelper for that context.
        if (instance == null || instance.context != app) {
            instance = new GroupInviteManager(app);
        }
        return instance;
    }

    /**
     * Keeps a request that arrived for me; a repeated request of the same user to the same room replaces the earlier one.
     */
    public void saveInvite(String ownerId, GroupNotificationInvite invite) {
        ContentValues v = new ContentValues();
        v.put("ownerId", ownerId);
        v.put("roomId", invite.getRoomId());
        v.put("userId", invite.getUserId());
        v.put("groupName", invite.getGroupName());
        v.put("name", invite.getName());
        v.put("fromUserId", invite.getFromUserId());
        v.put("reason", invite.getReason());
        v.put("timeSend", invite.getTimeSend());
        v.put("isRead", invite.getIsRead());
        v.put("invite", invite.getInvite());
        // The table's key is (ownerId, roomId, userId), so CONFLICT_REPLACE drops an earlier
        // request of the same user to the same room and writes this one whole, taking isRead and
        // invite from the new object rather than keeping the stored values.
        helper.getWritableDatabase().insertWithOnConflict("group_invite", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<GroupNotificationInvite> getInvites(String ownerId) {
        return query("ownerId = ?", ownerId);
    }

    /**
     * The requests whose read state is isRead (0 unread, 1 read).
     */
    public List<GroupNotificationInvite> getInvites(String ownerId, int isRead) {
        // isRead is bound as text; the INTEGER affinity of the column makes "0" compare equal to
        // 0, so the filter still matches.
        return query("ownerId = ? AND isRead = ?", ownerId, String.valueOf(isRead));
    }

    public void updateReadStatus(String ownerId, int isRead) {
        ContentValues v = new ContentValues();
        v.put("isRead", isRead);
        // Sets the flag on every request of the owner, across all rooms at once.
        helper.getWritableDatabase().update("group_invite", v, "ownerId = ?", new String[]{ownerId});
    }

    /**
     * Answers the requests of one applicant: 1 agreed, 2 refused.
     */
    public void updateInviteStatus(String ownerId, int invite, String userId) {
        ContentValues v = new ContentValues();
        v.put("invite", invite);
        // Matches by applicant only, so if the same user asked to join several of the owner's
        // rooms, every one of those requests gets the same answer.
        helper.getWritableDatabase().update("group_invite", v, "ownerId = ? AND userId = ?", new String[]{ownerId, userId});
    }

    private List<GroupNotificationInvite> query(String where, String... args) {
        List<GroupNotificationInvite> list = new ArrayList<>();
        // Null columns selects all of them, ordered by rowid; an owner with no rows yields an
        // empty list, and the cursor is closed even when getColumnIndexOrThrow throws for a
        // missing column.
        try (Cursor c = helper.getReadableDatabase().query("group_invite", null, where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                GroupNotificationInvite invite = new GroupNotificationInvite();
                invite.setRoomId(c.getString(c.getColumnIndexOrThrow("roomId")));
                invite.setUserId(c.getString(c.getColumnIndexOrThrow("userId")));
                invite.setGroupName(c.getString(c.getColumnIndexOrThrow("groupName")));
                invite.setName(c.getString(c.getColumnIndexOrThrow("name")));
                invite.setFromUserId(c.getString(c.getColumnIndexOrThrow("fromUserId")));
                invite.setReason(c.getString(c.getColumnIndexOrThrow("reason")));
                invite.setTimeSend(c.getString(c.getColumnIndexOrThrow("timeSend")));
                invite.setIsRead(c.getInt(c.getColumnIndexOrThrow("isRead")));
                invite.setInvite(c.getInt(c.getColumnIndexOrThrow("invite")));
                list.add(invite);
            }
        }
        return list;
    }
}
