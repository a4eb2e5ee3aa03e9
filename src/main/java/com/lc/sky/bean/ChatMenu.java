package com.lc.sky.bean;

/**
 * An item of the chat's "more" grid: icon, label and the tag its click is matched by.
 */
public class ChatMenu {
    private final int resId;
    private final String name;
    private final String tag;

    public ChatMenu(int resId, String name, String tag) {
        this.resId = resId;
        this.name = name;
        this.tag = tag;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
