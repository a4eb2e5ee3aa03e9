package com.lc.sky.call;

import com.lc.sky.bean.Friend;
import com.lc.sky.bean.RoomMember;
import com.lc.sky.db.dao.FriendDao;
import com.lc.sky.db.dao.RoomMemberDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a member of the group (extra "roomId": its jid) by name; the one tapped goes back as
 * "member" with result 300.
 */
public class SeacherJitsiInviteActivity extends SeacherInviteActivity<RoomMember> {

    @Override
    protected List<RoomMember> candidates() {
        Friend room = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), getIntent().getStringExtra("roomId"));
        return room == null ? new ArrayList<>() : RoomMemberDao.getInstance().getRoomMembers(room.getRoomId());
    }

    @Override
    protected String nameOf(RoomMember member) {
        return member.getUserName();
    }
}
