/*
 * Carries a friend-request packet between two users and builds outgoing ones. Both
 * createWillSendMessage overloads take the receiver's id and nickname, from a User or a Friend,
 * and pass them with the sender to create, which fills every field at once. A built message is a
 * record owned by the sender, so the owner and sender ids match, while userId and toUserId both
 * name the receiver.
 */
package com.lc.sky.bean.message;

import com.lc.sky.bean.Friend;
import com.lc.sky.bean.User;

import java.util.UUID;

/**
 * A friend-request packet (500 hello, 505 delete, 507 blacklist, 508 direct add, 509 un-blacklist ...).
 * ownerId is whose record it is, userId the other side.
 */
public class NewFriendMessage {
    private String ownerId;
    private String userId;
    private String nickName;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private int type;
    private String content;
    private String packetId;
    private long timeSend;

    /**
     * The packet self sends to the user "to".
     */
    public static NewFriendMessage createWillSendMessage(User self, int type, String content, User to) {
        // to must not be null, since its id and nickname are read right away; the Friend overload
        // below works the same way.
        return create(self, type, content, to.getUserId(), to.getNickName());
    }

    public static NewFriendMessage createWillSendMessage(User self, int type, String content, Friend to) {
        return create(self, type, content, to.getUserId(), to.getNickName());
    }

    /**
     * Package-private, so callers outside this package go through createWillSendMessage.
     */
    static NewFriendMessage create(User self, int type, String content, String toUserId, String toNickName) {
        NewFriendMessage message = new NewFriendMessage();
        message.ownerId = self.getUserId();
        message.userId = toUserId;
        message.nickName = toNickName;
        message.fromUserId = self.getUserId();
        message.fromUserName = self.getNickName();
        message.toUserId = toUserId;
        message.type = type;
        message.content = content;
        // A random UUID's 36-character text minus its four dashes gives a 32-character hexadecimal
        // id, new on each call.
        message.packetId = UUID.randomUUID().toString().replaceAll("-", "");
        // Milliseconds since the epoch from the sender's device clock, not a server time.
        message.timeSend = System.currentTimeMillis();
        return message;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }
}
