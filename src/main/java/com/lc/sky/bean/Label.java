package com.lc.sky.bean;

/**
 * A label (a named group of my friends): userId is the owner, userIdList a JSON array of the friends' ids.
 */
public class Label {
    private String userId;
    private String groupId;
    private String groupName;
    private String userIdList;
    private boolean selected;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(String userIdList) {
        this.userIdList = userIdList;
    }

    public boolean isSelected() {
        return selected;
    }
}
