/*
 * Hands each download to a DownloadEngine along with a lock shared by every request for the same
 * URL, so only one of them fetches it at a time. The target folder is the one given to
 * setDownloadDir, or the app cache folder when none was set.
 */
package com.lc.sky.downloader;

import android.text.TextUtils;
import android.view.View;

import com.lc.sky.MyApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Downloads chat media (voice, audio, video) into the download folder, one file per URL; a file
 * already there is handed back at once.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final DownloadEngine engine = new DownloadEngine();
    /**
     * One lock per URL, kept for the life of the manager.
     */
    private final Map<String, ReentrantLock> locks = new ConcurrentHashMap<>();
    private String downloadDir;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    String getDownloadDir() {
        return TextUtils.isEmpty(downloadDir) ? MyApplication.getContext().getCacheDir().getAbsolutePath() : downloadDir;
    }

    public void download(String uri, View view, DownloadListener listener) {
        downloadWithProgress(uri, view, listener, null);
    }

    public void downloadWithProgress(String uri, View view, DownloadListener listener, ProgressListener progressListener) {
        // An empty URI gets a lock of its own; the engine fails such a task before it uses the
        // lock.
        ReentrantLock lock = TextUtils.isEmpty(uri) ? new ReentrantLock() : locks.computeIfAbsent(uri, key -> new ReentrantLock());
        engine.submit(new DownloadTask(uri, engine, lock, listener, progressListener), view, getDownloadDir());
    }
}
