/*
 * Holds one collected item with its owner, time, ids and a nested body, and is Serializable
 * together with its nested Body and Resource so whole items can go through Java serialization.
 * getType and the getFirst methods read the body's type and resource lists directly, since Body
 * offers no getters for them. Each resource list passes through first, which turns a missing body,
 * a null list or an empty list into no resource, and a missing resource then yields null for an
 * address and 0 for a size.
 */
package com.lc.sky.bean.circle;

import java.io.Serializable;
import java.util.List;

/**
 * One collected item as the collection screens show it: who kept it, when, and its body.
 */
public class PublicMessage implements Serializable {
    private String userId;
    private String nickName;
    private long time;
    private String messageId;
    private String emojiId;
    private String fileName;
    private Body body;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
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

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * The body's type: 1 text, 2 image, 3 voice, 4 video, 5 file; 0 without a body.
     */
    public int getType() {
        // Reads body.type directly, so a body whose type was never set also gives 0, the same as
        // no body at all.
        return body == null ? 0 : body.type;
    }

    public String getFirstImageOriginal() {
        Resource r = first(body == null ? null : body.images);
        return r == null ? null : r.originalUrl;
    }

    public long getFirstImageSize() {
        Resource r = first(body == null ? null : body.images);
        // A result of 0 means either no image or an image whose size is 0.
        return r == null ? 0 : r.size;
    }

    public String getFirstAudio() {
        // Only the address is given here; a voice's length is read through Body.getAudios and
        // Resource.getLength instead.
        Resource r = first(body == null ? null : body.audios);
        return r == null ? null : r.originalUrl;
    }

    public String getFirstVideo() {
        Resource r = first(body == null ? null : body.videos);
        return r == null ? null : r.originalUrl;
    }

    public long getFirstVideoSize() {
        Resource r = first(body == null ? null : body.videos);
        return r == null ? 0 : r.size;
    }

    public String getFirstFile() {
        Resource r = first(body == null ? null : body.files);
        return r == null ? null : r.originalUrl;
    }

    public long getFirstFileSize() {
        Resource r = first(body == null ? null : body.files);
        return r == null ? 0 : r.size;
    }

    /**
     * Shared by every getFirst method: null for a null or empty list, else the element at index 0;
     * later elements are never looked at.
     */
    private static Resource first(List<Resource> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Each field must be Serializable for the outer item to serialize, which is why Body and
     * Resource implement it, and the lists put in here need Serializable implementations too.
     */
    public static class Body implements Serializable {
        private int type;
        private String text;
        private List<Resource> images;
        private List<Resource> audios;
        private List<Resource> videos;
        private List<Resource> files;

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImages(List<Resource> images) {
            this.images = images;
        }

        public List<Resource> getAudios() {
            return audios;
        }

        public void setAudios(List<Resource> audios) {
            this.audios = audios;
        }

        public void setVideos(List<Resource> videos) {
            this.videos = videos;
        }

        public void setFiles(List<Resource> files) {
            this.files = files;
        }
    }

    /**
     * size and length are separate longs: the getFirst size methods read size, while length has
     * its own getter.
     */
    public static class Resource implements Serializable {
        private String originalUrl;
        private long size;
        private long length;

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }
    }
}
