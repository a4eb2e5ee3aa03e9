package com.lc.sky.bean;

/**
 * One chat in a message search result: the hit, as a Friend, and how many hits that chat has.
 */
public class MsgItem {
    private Friend friend;
    private int count;

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
