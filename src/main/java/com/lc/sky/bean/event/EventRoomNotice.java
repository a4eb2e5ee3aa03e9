package com.lc.sky.bean.event;

/**
 * EventBus event: the text of a room's latest notice.
 */
public class EventRoomNotice {
    private final String text;

    public EventRoomNotice(String text) {
        this.text = text;
    }
}
