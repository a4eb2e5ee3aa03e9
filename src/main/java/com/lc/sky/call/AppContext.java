/*
 * Carries the details of a started call group as one event object whose final fields are all set
 * in the single constructor.
 */
package com.lc.sky.call;

import java.util.List;

/**
 * Posted when a call group starts: who invited whom to which call.
 */
public class AppContext {
    public final String roomId;
    public final String meetUrl;
    public final String createUserId;
    public final String fromUserId;
    public final String fromUserName;
    public final String voiceJid;
    /**
     * The constructor stores these list references as passed, without copying, so if a caller
     * later changes its list, this event shows the change.
     */
    public final List<String> userIds;
    public final List<String> userNames;
    public final int callType;
    public final String groupKeyJid;

    public AppContext(String roomId, String meetUrl, String createUserId, String fromUserId, String fromUserName, String voiceJid,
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
}
