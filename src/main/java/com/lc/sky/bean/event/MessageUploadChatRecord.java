package com.lc.sky.bean.event;

/**
 * A course recording ended: the packet ids of the recorded messages, joined with commas.
 */
public class MessageUploadChatRecord {
    public final String chatIds;

    public MessageUploadChatRecord(String chatIds) {
        this.chatIds = chatIds;
    }
}
