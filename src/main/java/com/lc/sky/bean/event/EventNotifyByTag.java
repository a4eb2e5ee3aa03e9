package com.lc.sky.bean.event;

/**
 * An EventBus event that only carries a tag, e.g. "Speaker_Earpiece" when the voice output changed.
 */
public class EventNotifyByTag {
    public final String tag;

    public EventNotifyByTag(String tag) {
        this.tag = tag;
    }
}
