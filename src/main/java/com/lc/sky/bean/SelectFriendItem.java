/*
 * A plain holder for one chosen recipient, whose identity in sets and maps is its userId together
 * with its isRoom value.
 */
package com.lc.sky.bean;

import java.util.Objects;

/**
 * A chosen recipient of a group message: a friend or a room.
 */
public class SelectFriendItem {
    private String userId;
    private String name;
    private int isRoom;

    public SelectFriendItem() {
    }

    public SelectFriendItem(String userId, String name, int isRoom) {
        this.userId = userId;
        this.name = name;
        this.isRoom = isRoom;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsRoom() {
        return isRoom;
    }

    public void setIsRoom(int isRoom) {
        this.isRoom = isRoom;
    }

    /**
     * The name plays no part here: two items with the same userId and isRoom are equal even if
     * their names differ, while the same userId as a friend and as a room is not, and a null
     * userId matches only another null.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SelectFriendItem && Objects.equals(userId, ((SelectFriendItem) o).userId)
                && isRoom == ((SelectFriendItem) o).isRoom;
    }

    /**
     * Built from the same two fields as equals, so equal items always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userId, isRoom);
    }
}
