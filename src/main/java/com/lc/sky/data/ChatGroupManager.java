/*
 * Keeps the group call in progress in one process-wide instance, filled through setters: the group
 * key jid, the creating user, the inviting user and the call type.
 */
package com.lc.sky.data;

import android.content.Context;

/**
 * The group call in progress: its group key jid, who created it, who invited me and its type.
 */
public class ChatGroupManager {
    private static ChatGroupManager instance;

    private final Context context;
    private String groupKeyJid;
    private String createUserId;
    private String fromUserId;
    private int callType;

    private ChatGroupManager(Context context) {
        this.context = context;
    }

    public static synchronized ChatGroupManager getInstance(Context context) {
        // Keyed to the application context, so a context from any component gives the same
        // instance; only a different application context builds a new one, with every field unset.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ChatGroupManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setGroupKeyJid(String groupKeyJid) {
        this.groupKeyJid = groupKeyJid;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }
}
