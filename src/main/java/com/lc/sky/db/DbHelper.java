/*
 * Opens the SQLite file sky.db at schema version 1 and builds its five tables when the file is
 * first created; the DAOs reach it through getInstance, so they share one helper. Per-account
 * tables carry ownerId in their primary key. room_member and user have no owner column, so their
 * rows are shared by every account on the device.
 */
package com.lc.sky.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one local database: the conversation list (friends and rooms), room members, labels,
 * users and group join requests. Each table is keyed by the signed-in owner where rows differ per account.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;

    private final Context context;

    private DbHelper(Context context) {
        super(context, "sky.db", null, 1);
        this.context = context;
    }

    public static synchronized DbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Each caller's context is first reduced to its application context, so callers from any
        // component share one helper; only a different application context replaces it.
        if (instance == null || instance.context != app) {
            instance = new DbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key (ownerId, userId) allows one row per conversation per account; a room's row uses
        // its jid as userId, so FriendDao finds rooms and contacts with the same lookup.
        db.execSQL("CREATE TABLE friend (ownerId TEXT NOT NULL, userId TEXT NOT NULL, nickName TEXT, remarkName TEXT,"
                + " description TEXT, roomFlag INTEGER DEFAULT 0, roomId TEXT, roomCreateUserId TEXT, roomMyNickName TEXT,"
                + " role INTEGER DEFAULT 0, groupStatus INTEGER DEFAULT 0, roomTalkTime INTEGER DEFAULT 0, content TEXT,"
                + " timeSend INTEGER DEFAULT 0, timeCreate INTEGER DEFAULT 0, unReadNum INTEGER DEFAULT 0,"
                + " status INTEGER DEFAULT 0, isBeenBlack INTEGER DEFAULT 0, offlineNoPushMsg INTEGER DEFAULT 0, offlineTime REAL DEFAULT 0,"
                + " topTime INTEGER DEFAULT 0, chatRecordTimeOut REAL DEFAULT 0, companyId INTEGER DEFAULT 0,"
                + " PRIMARY KEY (ownerId, userId))");
        db.execSQL("CREATE TABLE room_member (roomId TEXT NOT NULL, userId TEXT NOT NULL, userName TEXT, cardName TEXT,"
                + " role INTEGER DEFAULT 0, createTime INTEGER DEFAULT 0, PRIMARY KEY (roomId, userId))");
        db.execSQL("CREATE TABLE label (ownerId TEXT NOT NULL, groupId TEXT NOT NULL, groupName TEXT, userIdList TEXT,"
                + " PRIMARY KEY (ownerId, groupId))");
        // The three-part key lets GroupInviteManager replace a repeated request of one user to one
        // room while keeping that user's requests to other rooms as separate rows.
        db.execSQL("CREATE TABLE group_invite (ownerId TEXT NOT NULL, roomId TEXT NOT NULL, userId TEXT NOT NULL,"
                + " groupName TEXT, name TEXT, fromUserId TEXT, reason TEXT, timeSend TEXT, isRead INTEGER DEFAULT 0,"
                + " invite INTEGER DEFAULT 0, PRIMARY KEY (ownerId, roomId, userId))");
        db.execSQL("CREATE TABLE user (userId TEXT PRIMARY KEY, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
