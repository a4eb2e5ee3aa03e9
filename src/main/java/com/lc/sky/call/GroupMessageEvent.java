package com.lc.sky.call;

import com.lc.sky.bean.message.ChatMessage;

/**
 * A call notice for a meeting of a group (call types 3 and 4), to go out to the group groupId.
 */
public class GroupMessageEvent {
    private ChatMessage message;
    private String groupId;
    private String toUserId;
    private int type;

    public ChatMessage getMessage() {
        return message;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
