/*
 * Holds one join request for a group as plain fields with getters and setters. invite and isRead
 * are ints that callers compare directly, and timeSend stays a formatted string, so ordering or
 * time arithmetic needs parsing first.
 */
package com.lc.sky.bean;

/**
 * A request to join one of my groups: userId applies (or is invited by fromUserId) to roomId.
 * invite: 0 waiting, 1 agreed, 2 refused. timeSend is "yyyy-MM-dd HH:mm:ss".
 */
public class GroupNotificationInvite {
    private String roomId;
    private String groupName;
    private String userId;
    private String name;
    private String fromUserId;
    private String reason;
    /**
     * Kept as text; the fixed-width, year-first form compares the same as text as it does by time,
     * as long as every value keeps that form.
     */
    private String timeSend;
    private int isRead;
    /**
     * Both ints default to 0 when never set, which for invite is the waiting state.
     */
    private int invite;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(String timeSend) {
        this.timeSend = timeSend;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }
}
