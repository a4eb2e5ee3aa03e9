package com.lc.sky.helper;

import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.MessageDao;

/**
 * Local effects of a friend relation changed with the server.
 */
public class FriendHelper {

    /**
     * I put this user on my blacklist.
     */
    public static void addBlacklist(String ownerId, String userId) {
        FriendDao.getInstance().updateBlackStatus(ownerId, userId, -1);
    }

    /**
     * The user is my friend now (status 2); a row is made when none exists yet.
     */
    public static void addFriend(String ownerId, String userId, int userType) {
        Friend friend = FriendDao.getInstance().getFriend(ownerId, userId);
        if (friend == null) {
            friend = new Friend();
            friend.setOwnerId(ownerId);
            friend.setUserId(userId);
        }
        friend.setStatus(2);
        FriendDao.getInstance().saveFriend(friend);
    }

    /**
     * The friendship ended: the conversation and its messages leave this device.
     */
    public static void deleteFriend(String ownerId, String userId) {
        FriendDao.getInstance().deleteFriend(ownerId, userId);
        MessageDao.getInstance().deleteMessages(ownerId, userId);
    }
}
