/*
 * Carries one conversation-list row as a Serializable bean, so a row can be passed or stored whole
 * through Java serialization. Its only logic is getShowName, which picks the name to display.
 * Fields that concern only groups, such as roomId, roomCreateUserId and roomMyNickName, sit beside
 * the contact fields in the same type, so one class serves both kinds of row. Everything else is a
 * plain getter or setter with no checks.
 */
package com.lc.sky.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A row of the owner's conversation list: a contact (roomFlag 0) or a group (roomFlag 1, userId = room jid).
 * content and timeSend hold the last message shown in the list.
 */
public class Friend implements Serializable {
    /**
     * ownerId and userId together tell rows apart, but the class defines no equals or hashCode, so
     * two Friend objects with the same ids are still different keys in sets and maps.
     */
    private String ownerId;
    private String userId;
    private String nickName;
    private String remarkName;
    private String description;
    /**
     * Only 0 and 1 are described; nothing here rejects any other value.
     */
    private int roomFlag;
    private String roomId;
    private String roomCreateUserId;
    private String roomMyNickName;
    private int role;
    private int groupStatus;
    private long roomTalkTime;
    private String content;
    /**
     * content and timeSend are set separately, and nothing keeps them in step.
     */
    private long timeSend;
    private long timeCreate;
    /**
     * A plain counter with no bounds; callers set the whole value, and nothing here increments,
     * decrements or clamps it.
     */
    private int unReadNum;
    private int status;
    private int isBeenBlack;
    private int offlineNoPushMsg;
    /**
     * 0 when never set, which callers cannot tell apart from an explicit 0.
     */
    private long topTime;
    private double chatRecordTimeOut;
    private int companyId;
    /**
     * Read-only here: there is no setter, so only a path that writes the field directly, such as
     * Java deserialization of a stored Friend, can give it a value.
     */
    private String toPhone;
    /**
     * check and delete are plain flags with is/set accessors; they are not transient, so they
     * travel with the row whenever it is serialized.
     */
    private boolean check;
    private boolean delete;

    /**
     * The remark name when one is set, else the nickname.
     */
    public String getShowName() {
        // TextUtils.isEmpty treats null and "" alike, so remarkName "" with nickName "abc" yields
        // "abc"; when both are empty the nickname, possibly null, is returned.
        return TextUtils.isEmpty(remarkName) ? nickName : remarkName;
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

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomCreateUserId() {
        return roomCreateUserId;
    }

    public void setRoomCreateUserId(String roomCreateUserId) {
        this.roomCreateUserId = roomCreateUserId;
    }

    public String getRoomMyNickName() {
        return roomMyNickName;
    }

    public void setRoomMyNickName(String roomMyNickName) {
        this.roomMyNickName = roomMyNickName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public long getRoomTalkTime() {
        return roomTalkTime;
    }

    public void setRoomTalkTime(long roomTalkTime) {
        this.roomTalkTime = roomTalkTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsBeenBlack() {
        return isBeenBlack;
    }

    public void setIsBeenBlack(int isBeenBlack) {
        this.isBeenBlack = isBeenBlack;
    }

    public int getOfflineNoPushMsg() {
        return offlineNoPushMsg;
    }

    public void setOfflineNoPushMsg(int offlineNoPushMsg) {
        this.offlineNoPushMsg = offlineNoPushMsg;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public double getChatRecordTimeOut() {
        return chatRecordTimeOut;
    }

    public void setChatRecordTimeOut(double chatRecordTimeOut) {
        this.chatRecordTimeOut = chatRecordTimeOut;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getToPhone() {
        return toPhone;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
