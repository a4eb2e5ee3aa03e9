/*
 * Holds one listed collection item and, through getXmppType, turns its collection type into the
 * chat message type used when the item is sent; the other members are plain accessors.
 */
package com.lc.sky.bean.collection;

/**
 * One item of my collection as the server lists it. type: 1 image, 2 video, 3 file, 4 voice, 5 text.
 */
public class CollectionEvery {
    private int type;
    private long createTime;
    private String emojiId;
    private String fileName;
    /**
     * collectContent and msg are separate strings, and neither affects getXmppType.
     */
    private String collectContent;
    private String msg;
    private String url;
    /**
     * fileSize is a long and fileLength an int; they are separate values, set independently.
     */
    private long fileSize;
    private int fileLength;
    private String userId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The chat message type the item is sent as: 1 text, 2 image, 3 voice, 6 video, 9 file.
     */
    public int getXmppType() {
        // Traced: collection type 1 (image) gives 2, 2 (video) gives 6, 3 (file) gives 9, 4
        // (voice) gives 3, and 5 (text) or any unknown value, 0 included, falls to the default 1.
        switch (type) {
            case 1:
                return 2;
            case 2:
                return 6;
            case 3:
                return 9;
            case 4:
                return 3;
            default:
                return 1;
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCollectContent() {
        return collectContent;
    }

    public void setCollectContent(String collectContent) {
        this.collectContent = collectContent;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
