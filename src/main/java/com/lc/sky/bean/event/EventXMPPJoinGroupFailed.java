package com.lc.sky.bean.event;

/**
 * Posted when the chat host could not join a group's room.
 */
public class EventXMPPJoinGroupFailed {
    public String roomJId;

    public EventXMPPJoinGroupFailed(String roomJId) {
        this.roomJId = roomJId;
    }
}
