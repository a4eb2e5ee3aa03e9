package com.lc.sky.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lc.sky.MyApplication;
import com.lc.sky.bean.Friend;
import com.lc.sky.bean.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages of each conversation: owner is the signed-in user, friendId the friend or the
 * room jid. A row keeps the message as its JSON.
 */
public class MessageDao {
    private static MessageDao instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private MessageDao(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "messages.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, friend TEXT,"
                        + " packet_id TEXT, time_send INTEGER, json TEXT)");
                db.execSQL("CREATE INDEX message_chat ON message (owner, friend, time_send)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized MessageDao getInstance() {
        Context app = MyApplication.getInstance();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.helper.close();
            }
            instance = new MessageDao(app);
        }
        return instance;
    }

    /**
     * Stores the message unless the conversation holds its packet id already; true when stored.
     * The message gets its row id.
     */
    public synchronized boolean saveMessage(String owner, String friendId, ChatMessage message) {
        if (message.getPacketId() != null && findMsgById(owner, friendId, message.getPacketId()) != null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("friend", friendId);
        values.put("packet_id", message.getPacketId());
        values.put("time_send", message.getTimeSend());
        values.put("json", message.toJsonString());
        long id = helper.getWritableDatabase().insert("message", null, values);
        message.set_id((int) id);
        return id > 0;
    }

    /**
     * Up to pageSize messages sent before time, the newest first.
     */
    public List<ChatMessage> getMessagesBefore(String owner, String friendId, double time, int pageSize) {
        return query("owner = ? AND friend = ? AND time_send < ?", new String[]{owner, friendId, String.valueOf((long) time)},
                "time_send DESC, _id DESC", String.valueOf(pageSize));
    }

    /**
     * Up to pageSize messages sent from startTime up to endTime, the newest first (as the chat's
     * pages come; CourseRecordManager turns them round).
     */
    public List<ChatMessage> getMessagesInRange(String owner, String friendId, double startTime, double endTime, int pageSize) {
        return query("owner = ? AND friend = ? AND time_send >= ? AND time_send <= ?",
                new String[]{owner, friendId, String.valueOf((long) startTime), String.valueOf((long) endTime)}, "time_send DESC, _id DESC", String.valueOf(pageSize));
    }

    /**
     * The messages of the chat that contain the key, newest first: each a copy of the chat with the
     * message's text as content and its send time as chatRecordTimeOut, where the chat screen opens.
     */
    public List<Friend> searchMessages(Friend chat, String key) {
        List<Friend> hits = new ArrayList<>();
        for (ChatMessage message : query("owner = ? AND friend = ?", new String[]{chat.getOwnerId(), chat.getUserId()}, "time_send DESC", null)) {
            if (message.getContent() != null && message.getContent().contains(key)) {
                Friend hit = new Friend();
                hit.setOwnerId(chat.getOwnerId());
                hit.setUserId(chat.getUserId());
                hit.setNickName(chat.getNickName());
                hit.setRemarkName(chat.getRemarkName());
                hit.setRoomFlag(chat.getRoomFlag());
                hit.setContent(message.getContent());
                hit.setChatRecordTimeOut(message.getTimeSend());
                hits.add(hit);
            }
        }
        return hits;
    }

    public ChatMessage findMsgById(String owner, String friendId, String packetId) {
        List<ChatMessage> list = query("owner = ? AND friend = ? AND packet_id = ?", new String[]{owner, friendId, packetId}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public void updateMessageState(String owner, String friendId, int id, int messageState) {
        ChatMessage message = get(id);
        if (message != null) {
            message.setMessageState(messageState);
            updateMessage(owner, friendId, message);
        }
    }

    public void updateMessageDownloadState(String owner, String friendId, int id, boolean isDownload, String filePath) {
        ChatMessage message = get(id);
        if (message != null && isDownload) {
            message.setFilePath(filePath);
            updateMessage(owner, friendId, message);
        }
    }

    /**
     * Writes the message back over its row (found by its row id).
     */
    public void updateMessage(String owner, String friendId, ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("json", message.toJsonString());
        helper.getWritableDatabase().update("message", values, "_id = ? AND owner = ? AND friend = ?",
                new String[]{String.valueOf(message.get_id()), owner, friendId});
    }

    /**
     * Renames the sender on the stored messages of one chat that this user sent.
     */
    public void updateFromUserName(String owner, String friendId, String fromUserId, String name) {
        for (ChatMessage message : query("owner = ? AND friend = ?", new String[]{owner, friendId}, null, null)) {
            if (fromUserId.equals(message.getFromUserId())) {
                message.setFromUserName(name);
                updateMessage(owner, friendId, message);
            }
        }
    }

    public void deleteSingleMessage(String owner, String friendId, String packetId) {
        helper.getWritableDatabase().delete("message", "owner = ? AND friend = ? AND packet_id = ?", new String[]{owner, friendId, packetId});
    }

    public void deleteMessages(String owner, String friendId) {
        helper.getWritableDatabase().delete("message", "owner = ? AND friend = ?", new String[]{owner, friendId});
    }

    private ChatMessage get(int id) {
        List<ChatMessage> list = query("_id = ?", new String[]{String.valueOf(id)}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private List<ChatMessage> query(String where, String[] args, String orderBy, String limit) {
        List<ChatMessage> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("message", new String[]{"_id", "json"}, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                ChatMessage message = new ChatMessage(cursor.getString(1));
                message.set_id(cursor.getInt(0));
                list.add(message);
            }
        }
        return list;
    }

    /**
     * How often a message of this type is sent again when the chat host does not confirm it; files
     * are uploaded again by hand instead.
     */
    public static int getResendCount(int type) {
        return type == 2 || type == 3 || type == 4 || type == 6 || type == 9 ? 0 : 5;
    }

    /**
     * Chat content (types below 100) is kept; notices and signals are not.
     */
    public boolean shouldStore(int type) {
        return type > 0 && type < 100;
    }

    /**
     * A message fetched from the server's history.
     */
    public boolean saveRoamMessage(String owner, String friendId, ChatMessage message) {
        return saveMessage(owner, friendId, message);
    }

    /**
     * The messages from the found one (its row id) on, oldest first.
     */
    public List<ChatMessage> getMessagesFromSearch(String owner, String friendId, double id) {
        String rowId = String.valueOf((long) id);
        return query("owner = ? AND friend = ? AND (time_send > (SELECT time_send FROM message WHERE _id = ?)"
                        + " OR (time_send = (SELECT time_send FROM message WHERE _id = ?) AND _id >= ?))",
                new String[]{owner, friendId, rowId, rowId, rowId}, "time_send ASC, _id ASC", null);
    }
}
