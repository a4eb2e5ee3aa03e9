package com.lc.sky.db.dao;

/**
 * Told how far a save of a server list into FriendDao got, on the thread that saves.
 */
public interface FriendSaveCallback {
    void onProgress(int index, int total);

    void onCompleted();
}
