package com.live.bean;

/**
 * A user in the RTC channel; two are the same user when their ids are equal.
 */
public class RoomUser {
    private String userId;
    private String name;
    private boolean muted;
    private boolean speaking;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoomUser && String.valueOf(userId).equals(String.valueOf(((RoomUser) o).userId));
    }

    @Override
    public int hashCode() {
        return String.valueOf(userId).hashCode();
    }
}
