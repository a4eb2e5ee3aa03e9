package com.lc.sky.xmpp.listener;

import com.lc.sky.bean.message.NewFriendMessage;

/**
 * Friend-request packets: the send result of one that went out, and a new one for the signed-in user.
 */
public interface XmppMessageListener {
    /**
     * status 1 sent, 2 refused.
     */
    void onMessageSent(String toUserId, NewFriendMessage message, int status);

    /**
     * Returning true consumes the packet: the listeners after this one don't get it.
     */
    boolean shouldIntercept(NewFriendMessage message);
}
