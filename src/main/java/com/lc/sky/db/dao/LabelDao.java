/*
 * Keeps each account's labels in the label table under (ownerId, groupId), with userIdList stored
 * as the text the Label carries. Label's userId field stands for the owner in both directions:
 * createLabel writes it as ownerId and query reads ownerId back into it. replaceLabels syncs a
 * whole list in one transaction, while the other writers change single rows.
 */
package com.lc.sky.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lc.sky.MyApplication;
import com.lc.sky.bean.Label;
import com.lc.sky.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * My labels, each with the JSON array of its friends' ids.
 */
public class LabelDao {
    private static LabelDao instance;

    private final Context context;
    private final DbHelper helper;

    private LabelDao(Context context) {
        this.context = context;
        helper = DbHelper.getInstance(context);
    }

    public static synchronized LabelDao getInstance() {
        Context app = MyApplication.getContext();
        if (instance == null || instance.context != app) {
            instance = new LabelDao(app);
        }
        return instance;
    }

    public List<Label> getAllLabels(String ownerId) {
        return query("ownerId = ?", ownerId);
    }

    public Label getLabel(String ownerId, String groupId) {
        List<Label> list = query("ownerId = ? AND groupId = ?", ownerId, groupId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Makes the stored labels the server's list.
     */
    public void replaceLabels(String ownerId, List<Label> labels) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting first inside the transaction removes labels dropped on the server; for
            // example, stored L1, L2 and server list L2, L3 leave L2 and L3. A null list leaves
            // the owner with no labels.
            db.delete("label", "ownerId = ?", new String[]{ownerId});
            if (labels != null) {
                for (Label label : labels) {
                    // The caller's Label objects are changed here, so createLabel stores them
                    // under this owner whatever userId they arrived with.
                    label.setUserId(ownerId);
                    createLabel(label);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // If any insert throws, the delete is rolled back too and the stored labels stay as
            // they were.
            db.endTransaction();
        }
    }

    public void createLabel(Label label) {
        ContentValues v = new ContentValues();
        v.put("ownerId", label.getUserId());
        v.put("groupId", label.getGroupId());
        v.put("groupName", label.getGroupName());
        v.put("userIdList", label.getUserIdList());
        // A label already stored under the same owner and groupId is overwritten whole rather than
        // duplicated.
        helper.getWritableDatabase().insertWithOnConflict("label", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteLabel(String ownerId, String groupId) {
        helper.getWritableDatabase().delete("label", "ownerId = ? AND groupId = ?", new String[]{ownerId, groupId});
    }

    public void updateLabelName(String ownerId, String groupId, String groupName) {
        ContentValues v = new ContentValues();
        v.put("groupName", groupName);
        update(v, ownerId, groupId);
    }

    public void updateLabelUserIdList(String ownerId, String groupId, String userIdList) {
        ContentValues v = new ContentValues();
        v.put("userIdList", userIdList);
        update(v, ownerId, groupId);
    }

    private void update(ContentValues values, String ownerId, String groupId) {
        // Changes nothing when no label with this owner and groupId exists; no row is created.
        helper.getWritableDatabase().update("label", values, "ownerId = ? AND groupId = ?", new String[]{ownerId, groupId});
    }

    private List<Label> query(String where, String... args) {
        List<Label> list = new ArrayList<>();
        // No order is given, so getAllLabels returns labels in whatever order SQLite yields; an
        // owner without labels gets an empty list.
        try (Cursor c = helper.getReadableDatabase().query("label", null, where, args, null, null, null)) {
            while (c.moveToNext()) {
                Label label = new Label();
                label.setUserId(c.getString(c.getColumnIndexOrThrow("ownerId")));
                label.setGroupId(c.getString(c.getColumnIndexOrThrow("groupId")));
                label.setGroupName(c.getString(c.getColumnIndexOrThrow("groupName")));
                label.setUserIdList(c.getString(c.getColumnIndexOrThrow("userIdList")));
                list.add(label);
            }
        }
        return list;
    }
}
