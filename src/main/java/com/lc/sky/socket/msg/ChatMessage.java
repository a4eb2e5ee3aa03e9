package com.lc.sky.socket.msg;

/**
 * A chat message as the chat host keeps it in a conversation's history (read with Gson).
 */
public class ChatMessage {
    private int type;
    private String packetId;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String toUserName;
    private String content;
    private String objectId;
    private String filePath;
    private int fileSize;
    private int timeLen;
    private long timeSend;
    private long deleteTime;
    private int isEncrypt;
    private String location_x;
    private String location_y;

    /**
     * The message as the app shows and stores it for the signed-in user userId.
     */
    public com.lc.sky.bean.message.ChatMessage toSkMessage(String userId) {
        com.lc.sky.bean.message.ChatMessage message = new com.lc.sky.bean.message.ChatMessage();
        message.setType(type);
        message.setPacketId(packetId);
        message.setFromUserId(fromUserId);
        message.setFromUserName(fromUserName);
        message.setToUserId(toUserId);
        message.setToUserName(toUserName);
        message.setContent(content);
        message.setObjectId(objectId);
        message.setFilePath(filePath);
        message.setFileSize(fileSize);
        message.setTimeLen(timeLen);
        message.setTimeSend(timeSend);
        message.setDeleteTime(deleteTime);
        message.setIsEncrypt(isEncrypt);
        message.setLocation_x(location_x);
        message.setLocation_y(location_y);
        message.setMySend(userId != null && userId.equals(fromUserId));
        return message;
    }
}
