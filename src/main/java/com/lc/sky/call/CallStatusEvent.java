package com.lc.sky.call;

import com.lc.sky.bean.message.ChatMessage;

/**
 * A one-to-one call signal that arrived through the chat host: the message's type (100 voice offer,
 * 110 video offer, 102/112 answered, 103/104/113/114 cancelled or ended) and its sender.
 */
public class CallStatusEvent {
    public final int type;
    public final String fromUserId;
    public final ChatMessage message;

    public CallStatusEvent(ChatMessage message) {
        this.type = message.getType();
        this.fromUserId = message.getFromUserId();
        this.message = message;
    }
}
