/*
 * One live-room member as the server reports it; MemberListResponse uses it both for the member
 * list and for the caller's own entry.
 */
package com.live.bean;

/**
 * A member of a live room. role: 2 anchor, 3 admin, 4 member; talkState 1 = banned.
 */
public class MemberInfoVo {
    private String userId;
    private String roomId;
    private String nickName;
    /**
     * Only 2, 3 and 4 are named, so a test such as role <= 3 picks the anchor and the admins.
     */
    private int role;
    /**
     * An answer without this field leaves it at 0, the int default, which is not the banned value
     * 1.
     */
    private int talkState;
    private long createTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getTalkState() {
        return talkState;
    }

    public void setTalkState(int talkState) {
        this.talkState = talkState;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
