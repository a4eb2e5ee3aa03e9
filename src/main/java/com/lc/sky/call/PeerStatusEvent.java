package com.lc.sky.call;

import com.lc.sky.bean.message.ChatMessage;

/**
 * The peer changed the offered call (type 125: voice instead of video).
 */
public class PeerStatusEvent {
    public final ChatMessage message;

    public PeerStatusEvent(ChatMessage message) {
        this.message = message;
    }
}
