/*
 * Immutable holder bundling a download's URI, engine, lock, result listener and progress listener;
 * its fields are package-private, so only code in this package reads them.
 */
package com.lc.sky.downloader;

import java.util.concurrent.locks.ReentrantLock;

public final class DownloadTask {
    final String uri;
    final DownloadEngine engine;

    final ReentrantLock lock;
    final DownloadListener listener;
    //对下载过程的回调
    final ProgressListener progressListener;

    public DownloadTask(String uri, DownloadEngine engine, ReentrantLock lock, DownloadListener listener, ProgressListener progressListener) {
        this.uri = uri;
        this.engine = engine;
        this.lock = lock;
        this.listener = listener;
        this.progressListener = progressListener;
    }
}
