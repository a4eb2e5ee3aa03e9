package com.lc.sky.bean.message;

/**
 * A message of a conversation's history as the server keeps it: the message as JSON.
 */
public class ChatRecord {
    private String messageId;
    private String message;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
