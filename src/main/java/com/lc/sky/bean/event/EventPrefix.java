package com.lc.sky.bean.event;

/**
 * An area code picked on another screen.
 */
public class EventPrefix {
    private final int prefix;

    public EventPrefix(int prefix) {
        this.prefix = prefix;
    }

    public int getPrefix() {
        return prefix;
    }
}
