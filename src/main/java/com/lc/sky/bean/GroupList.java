package com.lc.sky.bean;

import java.util.List;

/**
 * One section of the room list: its title, how many rooms it holds, and the rooms.
 */
public class GroupList {
    private String groupName;
    private String groupNumber;
    private List<Friend> groupList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public List<Friend> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Friend> groupList) {
        this.groupList = groupList;
    }
}
