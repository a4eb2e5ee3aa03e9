package com.lc.sky.bean;

import com.lc.sky.bean.message.ChatMessage;

/**
 * A group video invitation of a chat with the room member who launched it.
 */
public class GroupVideoMessage {
    private RoomMember roomMember;
    private ChatMessage chatMessage;

    public RoomMember getRoomMember() {
        return roomMember;
    }

    public void setRoomMember(RoomMember roomMember) {
        this.roomMember = roomMember;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }
}
