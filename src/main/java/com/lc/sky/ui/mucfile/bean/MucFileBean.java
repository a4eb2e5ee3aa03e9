package com.lc.sky.ui.mucfile.bean;

import com.lc.sky.ui.mucfile.MucFileManager;

import java.io.Serializable;

/**
 * A file shared in a group (or kept in my collection). type: 1 image, 2 audio, 3 video, 4 slides,
 * 5 sheet, 6 document, 7 archive, 8 text, 9 other, 10 pdf. time is in seconds.
 */
public class MucFileBean implements Serializable {
    private int type;
    private String name;
    private long size;
    private String nickname;
    private long time;
    private String url;
    private String userId;
    private String shareId;
    private String emojiId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    /**
     * Where the file stands on this device (the server knows nothing of it): 0 not downloaded,
     * 1 downloading, 2 paused, 3 waiting, 4 failed, 5 stored.
     */
    public int getState() {
        return MucFileManager.getInstance().getDownBean(this).state;
    }

    /**
     * The state follows the downloads of MucFileManager, which already holds the value handed in.
     */
    public void setState(int state) {
    }
}
