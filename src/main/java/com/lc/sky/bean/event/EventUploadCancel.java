package com.lc.sky.bean.event;

/**
 * Posted when a screen that may have an upload running closes; nothing subscribes yet.
 */
public class EventUploadCancel {
    private final String tag;

    public EventUploadCancel(String tag) {
        this.tag = tag;
    }
}
