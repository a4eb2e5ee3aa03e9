package com.lc.sky.bean.event;

/**
 * The video call screen closed (isClose) or stays.
 */
public class EventVideoClose {
    private final boolean close;

    public EventVideoClose(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }
}
