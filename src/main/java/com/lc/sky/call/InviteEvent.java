/*
 * Carries a group call invitation in one of two forms. The full constructor sets every detail. The
 * message form sets only callType and message and leaves every other field null, so a receiver can
 * tell the forms apart by whether message is null.
 */
package com.lc.sky.call;

import com.lc.sky.bean.message.ChatMessage;

import java.util.List;

/**
 * A group call invitation: posted for the invited members who were busy, or (with message) one that
 * arrived for me through the chat host.
 */
public class InviteEvent {
    public final String roomId;
    public final String meetUrl;
    public final String createUserId;
    public final String fromUserId;
    public final String fromUserName;
    public final String voiceJid;
    public final List<String> userIds;
    public final List<String> userNames;
    public final int callType;
    public final String groupKeyJid;
    /**
     * The only field that is not final; it stays null in the full constructor's form.
     */
    public ChatMessage message;

    public InviteEvent(String roomId, String meetUrl, String createUserId, String fromUserId, String fromUserName, String voiceJid,
              List<String> userIds, List<String> userNames, int callType, String groupKeyJid) {
        this.roomId = roomId;
        this.meetUrl = meetUrl;
        this.createUserId = createUserId;
        this.fromUserId = fromUserId;
        this.fromUserName = fromUserName;
        this.voiceJid = voiceJid;
        this.userIds = userIds;
        this.userNames = userNames;
        this.callType = callType;
        this.groupKeyJid = groupKeyJid;
    }

    public InviteEvent(int callType, ChatMessage message) {
        // Delegates to the full constructor with nulls, so the final fields are still assigned
        // exactly once.
        this(null, null, null, null, null, null, null, null, callType, null);
        this.message = message;
    }
}
