/*
 * Holds one group member as plain fields, Serializable so a member can be passed whole; nothing
 * here links it to its group beyond the roomId string.
 */
package com.lc.sky.bean;

/**
 * A member of a group as stored on this device: cardName is the name in the group, role 1 owner, 2 admin, 3 member.
 */
public class RoomMember implements java.io.Serializable {
    private String roomId;
    private String userId;
    private String userName;
    private String cardName;
    /**
     * Defaults to 0, which matches none of the documented roles 1, 2 or 3, until set.
     */
    private int role;
    private long createTime;
    /**
     * A flag beside the stored data; it is not transient, so it is serialized with the member.
     */
    private boolean check;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
