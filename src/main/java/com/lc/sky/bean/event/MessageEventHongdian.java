package com.lc.sky.bean.event;

/**
 * The number of new items for the Discover tab's badge.
 */
public class MessageEventHongdian {
    public int number;

    public MessageEventHongdian(int number) {
        this.number = number;
    }
}
