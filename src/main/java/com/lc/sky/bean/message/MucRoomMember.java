/*
 * Holds one group member as the group's member data gives it, with static helpers that turn a role
 * number into a permission check and a string resource. The instance methods only pass the
 * member's own role to those helpers, so both paths always agree.
 */
package com.lc.sky.bean.message;

import com.lc.sky.R;

/**
 * A member of a MucRoom. role: 1 owner, 2 admin, 3 member. tag marks the add (1) and remove (2) tiles of a member grid.
 */
public class MucRoomMember {
    private String userId;
    private String nickName;
    private String remarkName;
    /**
     * Role code. The helpers below single out 1, 2, 4 and 5, and treat any other value, including
     * 3 and an unset 0, as an ordinary member.
     */
    private int role;
    private long createTime;
    private int offlineNoPushMsg;
    private long openTopChatTime;
    /**
     * Stays 0 unless set, and 0 is neither the add tile nor the remove tile.
     */
    private int tag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getOfflineNoPushMsg() {
        return offlineNoPushMsg;
    }

    public void setOfflineNoPushMsg(int offlineNoPushMsg) {
        this.offlineNoPushMsg = offlineNoPushMsg;
    }

    public long getOpenTopChatTime() {
        return openTopChatTime;
    }

    public void setOpenTopChatTime(long openTopChatTime) {
        this.openTopChatTime = openTopChatTime;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Roles 4 (invisible) and 5 (guardian) watch a group without acting in it publicly.
     */
    public static boolean disallowPublicAction(int role) {
        return role == 4 || role == 5;
    }

    /**
     * The string resource that names the role.
     */
    public static int getRoleName(int role) {
        // Roles 1, 2, 4 and 5 have their own names. For example, role 3 falls to default and gets
        // group_role_normal, and so would an unknown role such as 7.
        switch (role) {
            case 1:
                return R.string.group_owner;
            case 2:
                return R.string.group_manager;
            case 4:
                return R.string.role_invisible;
            case 5:
                return R.string.role_guardian;
            default:
                return R.string.group_role_normal;
        }
    }

    public boolean disallowPublicAction() {
        return disallowPublicAction(role);
    }

    /**
     * Members who may not act publicly may not invite either.
     */
    public boolean disallowInvite() {
        // Uses the very same test as disallowPublicAction, so changing that rule also changes who
        // may invite.
        return disallowPublicAction(role);
    }

    public int getRoleName() {
        return getRoleName(role);
    }
}
