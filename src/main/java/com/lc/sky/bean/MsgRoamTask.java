package com.lc.sky.bean;

/**
 * A window of a conversation's history [startTime, endTime] (ms) still to be fetched from the server.
 */
public class MsgRoamTask {
    private long taskId;
    private String userId;
    private long startTime;
    private long endTime;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
