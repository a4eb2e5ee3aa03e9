/*
 * Stores each user as a JSON copy in the user table, keyed by userId. All update methods go
 * through one read-change-write step. For the signed-in user, the change is made on the live
 * session object from CoreManager, written to the table, then saved to the session. For any other
 * user, the stored copy is read, changed and written back.
 */
package com.lc.sky.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.lc.sky.MyApplication;
import com.lc.sky.bean.User;
import com.lc.sky.db.DbHelper;
import com.lc.sky.ui.base.CoreManager;

import java.util.function.Consumer;

/**
 * The users who signed in on this device, kept after sign-out. A change to the signed-in user is
 * also written to the session, so that it survives a restart.
 */
public class UserDao {
    private static UserDao instance;

    private final Context context;
    private final DbHelper helper;

    private UserDao(Context context) {
        this.context = context;
        helper = DbHelper.getInstance(context);
    }

    public static synchronized UserDao getInstance() {
        Context app = MyApplication.getContext();
        if (instance == null || instance.context != app) {
            instance = new UserDao(app);
        }
        return instance;
    }

    public User getUser(String userId) {
        try (Cursor c = helper.getReadableDatabase().query("user", new String[]{"json"}, "userId = ?",
                new String[]{userId}, null, null, null)) {
            // No row gives null; otherwise the whole user object is parsed from the JSON.
            return c.moveToFirst() ? JSON.parseObject(c.getString(0), User.class) : null;
        }
    }

    public void saveUser(User user) {
        ContentValues v = new ContentValues();
        v.put("userId", user.getUserId());
        v.put("json", JSON.toJSONString(user));
        // Replaces the stored copy of this user whole.
        helper.getWritableDatabase().insertWithOnConflict("user", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateNickName(String userId, String nickName) {
        update(userId, u -> u.setNickName(nickName));
    }

    public void updateDescription(String userId, String description) {
        update(userId, u -> u.setDescription(description));
    }

    public void updateAccount(String userId, String account) {
        update(userId, u -> u.setAccount(account));
    }

    public void updateSex(String userId, String sex) {
        // The sex arrives as text and must be a whole number, else parseInt throws
        // NumberFormatException before anything is saved.
        update(userId, u -> u.setSex(Integer.parseInt(sex)));
    }

    public void updateBirthday(String userId, String birthday) {
        // Text that is not a long throws NumberFormatException before anything is saved.
        update(userId, u -> u.setBirthday(Long.parseLong(birthday)));
    }

    public void updateCountryId(String userId, int countryId) {
        update(userId, u -> u.setCountryId(countryId));
    }

    public void updateProvinceId(String userId, int provinceId) {
        update(userId, u -> u.setProvinceId(provinceId));
    }

    public void updateCityId(String userId, int cityId) {
        update(userId, u -> u.setCityId(cityId));
    }

    public void updateAreaId(String userId, int areaId) {
        update(userId, u -> u.setAreaId(areaId));
    }

    private void update(String userId, Consumer<User> change) {
        CoreManager coreManager = CoreManager.getInstance(context);
        User self = coreManager.getSelf();
        // Changing the session object itself, not a fresh copy, keeps the in-memory self in step
        // with the table.
        User user = self != null && userId.equals(self.getUserId()) ? self : getUser(userId);
        if (user == null) {
            // A user who is neither signed in nor stored is not created here.
            return;
        }
        change.accept(user);
        saveUser(user);
        // This is an identity check: it is true only when the session object itself was changed.
        if (user == self) {
            coreManager.saveSelf();
        }
    }
}
