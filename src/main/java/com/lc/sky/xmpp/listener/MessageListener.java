package com.lc.sky.xmpp.listener;

import com.lc.sky.bean.message.ChatMessage;

/**
 * Chat messages: a new one for the signed-in user, and the send state of one that went out.
 */
public interface MessageListener {
    /**
     * fromUserId is the friend, or the room jid when isGroupMsg. Returning true consumes the message:
     * the listeners after this one don't get it.
     */
    boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroupMsg);

    /**
     * messageState 1 sent, 2 refused.
     */
    void onMessageSendStateChange(int messageState, String packetId);
}
