package com.lc.sky.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Who may see my last-login time and my phone number: -1, 1, 2 or 3 as AllowTypeDialog offers them;
 * and the ways others may add me as a friend, 1-based positions in R.array.friend_from_type.
 */
public class PrivacySetting {
    private int showLastLoginTime = -1;
    private int showTelephone = -1;
    /** Comma separated; every way is allowed until the user narrows it. */
    private String friendFromList = "1,2,3,4,5";

    public int getShowLastLoginTime() {
        return showLastLoginTime;
    }

    public void setShowLastLoginTime(int showLastLoginTime) {
        this.showLastLoginTime = showLastLoginTime;
    }

    public int getShowTelephone() {
        return showTelephone;
    }

    public void setShowTelephone(int showTelephone) {
        this.showTelephone = showTelephone;
    }

    public String getFriendFromList() {
        return friendFromList;
    }

    public void setFriendFromList(String friendFromList) {
        this.friendFromList = friendFromList;
    }

    public List<Integer> getFriendFromListArray() {
        List<Integer> list = new ArrayList<>();
        for (String way : friendFromList.split(",")) {
            if (!way.isEmpty()) {
                list.add(Integer.parseInt(way));
            }
        }
        return list;
    }
}
