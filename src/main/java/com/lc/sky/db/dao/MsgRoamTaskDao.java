/*
 * Keeps, in its own database file, the time ranges of history fetches still to be done, one row
 * per task, keyed by owner and conversation. getLastTask reads the newest task for a pair. The
 * caller then narrows that task with updateTaskEndTime or drops it with deleteTask, and both of
 * those match owner, conversation and id together.
 */
package com.lc.sky.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lc.sky.MyApplication;
import com.lc.sky.bean.MsgRoamTask;

/**
 * Unfinished history fetches, per signed-in user (ownerId) and conversation (userId).
 */
public class MsgRoamTaskDao extends SQLiteOpenHelper {
    /**
     * One helper per application context; getInstance replaces it when it sees a different
     * context.
     */
    private static MsgRoamTaskDao instance;
    private final Context context;

    private MsgRoamTaskDao(Context context) {
        super(context, "msg_roam_task.db", null, 1);
        this.context = context;
    }

    /**
     * Takes the application context, so the helper holds that context rather than the caller's.
     */
    public static synchronized MsgRoamTaskDao getInstance() {
        Context app = MyApplication.getContext().getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new MsgRoamTaskDao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE msg_roam_task (task_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, user_id TEXT, start_time INTEGER, end_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public MsgRoamTask getLastTask(String ownerId, String userId) {
        // AUTOINCREMENT makes ids rise with each insert, so the highest task_id is the task stored
        // last.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT task_id, start_time, end_time FROM msg_roam_task WHERE owner_id = ? AND user_id = ? ORDER BY task_id DESC LIMIT 1",
                new String[]{ownerId, userId})) {
            if (!c.moveToFirst()) {
                // There is no task for this owner and conversation.
                return null;
            }
            MsgRoamTask task = new MsgRoamTask();
            task.setTaskId(c.getLong(0));
            // Only the conversation id is filled in; owner_id is not read back from the row.
            task.setUserId(userId);
            task.setStartTime(c.getLong(1));
            task.setEndTime(c.getLong(2));
            return task;
        }
    }

    public void deleteTask(String ownerId, String userId, long taskId) {
        // A task id that exists under another owner or conversation matches no row and is left
        // alone.
        getWritableDatabase().delete("msg_roam_task", "owner_id = ? AND user_id = ? AND task_id = ?",
                new String[]{ownerId, userId, String.valueOf(taskId)});
    }

    public void updateTaskEndTime(String ownerId, String userId, long taskId, long endTime) {
        ContentValues values = new ContentValues();
        values.put("end_time", endTime);
        getWritableDatabase().update("msg_roam_task", values, "owner_id = ? AND user_id = ? AND task_id = ?",
                new String[]{ownerId, userId, String.valueOf(taskId)});
    }
}
