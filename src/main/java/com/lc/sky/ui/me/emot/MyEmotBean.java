package com.lc.sky.ui.me.emot;

/**
 * One of my custom stickers: its id and the URL of its picture.
 */
public class MyEmotBean {
    private String id;
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
