package com.lc.sky.downloader;

/**
 * Downloads of chat media; the folder they go to is set by the screen that shows them.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private String downloadDir;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }
}
