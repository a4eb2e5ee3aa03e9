/*
 * Holds one group's server description as plain fields: identifiers and name, sizes, timing
 * values, a set of int flags, the full member list, a single member entry and the list of notices.
 * Nothing is computed: every getter returns the stored value, and both lists are returned as the
 * objects held rather than copies. Fields never set keep Java defaults, so an unset flag reads 0
 * and an unset list reads null. Notice implements Serializable, while MucRoom itself does not.
 */
package com.lc.sky.bean.message;

import java.io.Serializable;
import java.util.List;

/**
 * A group as the server describes it (room get, create and list): its settings as 0/1 flags, its members,
 * my own membership (member) and its notices.
 */
public class MucRoom {
    /**
     * id and jid are two separate string identifiers, each set on its own.
     */
    private String id;
    private String jid;
    private String name;
    private String desc;
    private String userId;
    /**
     * userSize and maxUserSize are separate ints set independently; neither setter looks at the
     * other.
     */
    private int userSize;
    private int maxUserSize;
    /**
     * talkTime is a long and chatRecordTimeOut a double; this class fixes no unit for either.
     */
    private long talkTime;
    private double chatRecordTimeOut;
    private int defaultGroupAvatar;
    /**
     * These flags are ints, not booleans, so a test has to compare the number, and any flag left
     * unset reads 0.
     */
    private int showRead;
    private int isLook;
    private int isNeedVerify;
    private int showMember;
    private int allowSendCard;
    private int allowInviteFriend;
    private int allowUploadFile;
    private int allowConference;
    private int allowSpeakCourse;
    private int isAttritionNotice;
    /**
     * Either list may be null until its setter is called.
     */
    private List<MucRoomMember> members;
    /**
     * A single entry held apart from the members list; null until setMember is called.
     */
    private MucRoomMember member;
    private List<Notice> notices;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserSize() {
        return userSize;
    }

    public void setUserSize(int userSize) {
        this.userSize = userSize;
    }

    public int getMaxUserSize() {
        return maxUserSize;
    }

    public void setMaxUserSize(int maxUserSize) {
        this.maxUserSize = maxUserSize;
    }

    public long getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(long talkTime) {
        this.talkTime = talkTime;
    }

    public double getChatRecordTimeOut() {
        return chatRecordTimeOut;
    }

    public void setChatRecordTimeOut(double chatRecordTimeOut) {
        this.chatRecordTimeOut = chatRecordTimeOut;
    }

    public int getDefaultGroupAvatar() {
        return defaultGroupAvatar;
    }

    public void setDefaultGroupAvatar(int defaultGroupAvatar) {
        this.defaultGroupAvatar = defaultGroupAvatar;
    }

    public int getShowRead() {
        return showRead;
    }

    public void setShowRead(int showRead) {
        this.showRead = showRead;
    }

    public int getIsLook() {
        return isLook;
    }

    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }

    public int getIsNeedVerify() {
        return isNeedVerify;
    }

    public void setIsNeedVerify(int isNeedVerify) {
        this.isNeedVerify = isNeedVerify;
    }

    public int getShowMember() {
        return showMember;
    }

    public void setShowMember(int showMember) {
        this.showMember = showMember;
    }

    public int getAllowSendCard() {
        return allowSendCard;
    }

    public void setAllowSendCard(int allowSendCard) {
        this.allowSendCard = allowSendCard;
    }

    public int getAllowInviteFriend() {
        return allowInviteFriend;
    }

    public void setAllowInviteFriend(int allowInviteFriend) {
        this.allowInviteFriend = allowInviteFriend;
    }

    public int getAllowUploadFile() {
        return allowUploadFile;
    }

    public void setAllowUploadFile(int allowUploadFile) {
        this.allowUploadFile = allowUploadFile;
    }

    public int getAllowConference() {
        return allowConference;
    }

    public void setAllowConference(int allowConference) {
        this.allowConference = allowConference;
    }

    public int getAllowSpeakCourse() {
        return allowSpeakCourse;
    }

    public void setAllowSpeakCourse(int allowSpeakCourse) {
        this.allowSpeakCourse = allowSpeakCourse;
    }

    public int getIsAttritionNotice() {
        return isAttritionNotice;
    }

    public void setIsAttritionNotice(int isAttritionNotice) {
        this.isAttritionNotice = isAttritionNotice;
    }

    /**
     * Returns the held list itself, so adding to or removing from it changes this room.
     */
    public List<MucRoomMember> getMembers() {
        return members;
    }

    public void setMembers(List<MucRoomMember> members) {
        this.members = members;
    }

    public MucRoomMember getMember() {
        return member;
    }

    public void setMember(MucRoomMember member) {
        this.member = member;
    }

    /**
     * Likewise returns the held notices list itself, which may be null.
     */
    public List<Notice> getNotices() {
        return notices;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
    }

    /**
     * A notice's id, userId, nickname, text and long time, all plain fields; being Serializable, a
     * Notice can go through Java serialization without its room.
     */
    public static class Notice implements Serializable {
        private String id;
        private String userId;
        private String nickname;
        private String text;
        private long time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
