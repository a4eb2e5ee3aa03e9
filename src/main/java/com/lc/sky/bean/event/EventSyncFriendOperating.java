package com.lc.sky.bean.event;

/**
 * Posted after a friend operation of the given message type (505: friend deleted) went through.
 */
public class EventSyncFriendOperating {
    private final String userId;
    private final int type;

    public EventSyncFriendOperating(String userId, int type) {
        this.userId = userId;
        this.type = type;
    }

}
