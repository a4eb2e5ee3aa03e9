/*
 * One gallery picture: its file path, display name and the time it was added.
 */
package com.lc.sky.view.photopicker;

/**
 * A picture of the gallery.
 */
public class PhotoItem {
    public String path;
    public String name;
    public long time;

    public PhotoItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
