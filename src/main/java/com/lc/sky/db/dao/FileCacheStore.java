package com.lc.sky.db.dao;

import com.lc.sky.MyApplication;

import java.io.File;

/**
 * Where downloaded copies of users' full-size avatars are kept on this device.
 */
public class FileCacheStore {
    private static final FileCacheStore INSTANCE = new FileCacheStore();

    public static FileCacheStore getInstance() {
        return INSTANCE;
    }

    public String getCachePath(String userId) {
        return new File(MyApplication.getContext().getCacheDir(), "avatar" + File.separator + userId + ".jpg").getAbsolutePath();
    }
}
