/*
 * Holds one friend-list record as plain fields, each with a getter and setter and no checks, so
 * every value is exactly what was set or mapped in.
 */
package com.lc.sky.bean;

/**
 * One entry of the server's friend (attention) list: userId is the owner, toUserId the friend.
 */
public class AttentionUser {
    /**
     * userId and toUserId together name the pair; neither is checked for null or for being the
     * same id.
     */
    private String userId;
    private String toUserId;
    private String toNickName;
    private String remarkName;
    /**
     * The numeric and boolean fields default to 0 or false when never set, so a missing value
     * reads the same as an explicit zero.
     */
    private long createTime;
    private int status;
    private int offlineNoPushMsg;
    private long openTopChatTime;
    private boolean isOpenSnapchat;
    /**
     * A double, unlike the other numbers here, so a fractional value is kept as given.
     */
    private double chatRecordTimeOut;
    private int companyId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOfflineNoPushMsg() {
        return offlineNoPushMsg;
    }

    public void setOfflineNoPushMsg(int offlineNoPushMsg) {
        this.offlineNoPushMsg = offlineNoPushMsg;
    }

    public long getOpenTopChatTime() {
        return openTopChatTime;
    }

    public void setOpenTopChatTime(long openTopChatTime) {
        this.openTopChatTime = openTopChatTime;
    }

    /**
     * These accessors keep the field's is-prefix in their names rather than using the isX form
     * usual for a boolean.
     */
    public boolean getIsOpenSnapchat() {
        return isOpenSnapchat;
    }

    public void setIsOpenSnapchat(boolean isOpenSnapchat) {
        this.isOpenSnapchat = isOpenSnapchat;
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
}
