package com.lc.sky.bean;

/**
 * A recorded or picked video on this device.
 */
public class VideoFile {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
