package com.lc.sky.call;

import com.lc.sky.bean.Friend;
import com.lc.sky.db.dao.FriendDao;

import java.util.List;

/**
 * Finds one of my friends by name for a group call; the one tapped goes back as "member" with
 * result 300.
 */
public class SeacherMoreInviteActivity extends SeacherInviteActivity<Friend> {

    @Override
    protected List<Friend> candidates() {
        return FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId());
    }

    @Override
    protected String nameOf(Friend friend) {
        return friend.getShowName();
    }
}
