package com.lc.sky.bean.video;

/**
 * A member of a call group: status 1 once in the call, busyStatus 1 while in another call.
 */
public class GroupMemberList {
    private String userId;
    private int status;
    private int busyStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBusyStatus() {
        return busyStatus;
    }

    public void setBusyStatus(int busyStatus) {
        this.busyStatus = busyStatus;
    }
}
