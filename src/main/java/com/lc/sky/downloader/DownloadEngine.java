/*
 * Downloads a task's URL into a file in the given folder on a three-thread pool, and posts every
 * callback through a main-thread Handler. submit reports the start, then holds the task's lock for
 * the whole fetch. fetch returns an existing file as it is. Otherwise it streams into a temporary
 * file, reporting progress per chunk, and renames that file into place.
 */
package com.lc.sky.downloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download tasks on three threads and reports to their listeners on the main thread. Two
 * tasks for one URL share a lock, so the second finds the file the first stored.
 */
public class DownloadEngine {
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());

    void submit(DownloadTask task, View view, String dir) {
        if (TextUtils.isEmpty(task.uri)) {
            // An empty URI fails at once on the main thread, with no start callback and no pool
            // thread used.
            main.post(() -> task.listener.onDownloadFailed(task.uri, new FailReason(FailReason.FailType.URI_EMPTY, null), view));
            return;
        }
        main.post(() -> task.listener.onDownloadStarted(task.uri, view));
        executor.execute(() -> {
            // The lock is held across the check, the download and the rename, so a second task for
            // the same URL waits, then finds the stored file.
            task.lock.lock();
            try {
                String path = fetch(task, view, new File(dir, fileName(task.uri)));
                main.post(() -> task.listener.onDownloadComplete(task.uri, path, view));
            } catch (IOException e) {
                main.post(() -> task.listener.onDownloadFailed(task.uri, new FailReason(FailReason.FailType.IO_ERROR, e), view));
            } catch (RuntimeException e) {
                // Runtime errors are reported as UNKNOWN instead of ending on the pool thread.
                main.post(() -> task.listener.onDownloadFailed(task.uri, new FailReason(FailReason.FailType.UNKNOWN, e), view));
            } finally {
                task.lock.unlock();
            }
        });
    }

    /**
     * The URL's last path segment, kept apart from other URLs of that name by the URL's hash.
     */
    private static String fileName(String uri) {
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        // The hex hash prefix keeps two URLs that end in the same name from sharing one file.
        return Integer.toHexString(uri.hashCode()) + "_" + (query >= 0 ? name.substring(0, query) : name);
    }

    private String fetch(DownloadTask task, View view, File target) throws IOException {
        if (target.exists()) {
            return target.getAbsolutePath();
        }
        target.getParentFile().mkdirs();
        // Writing to a ".tmp" file and renaming it keeps an unfinished download from ever sitting
        // under the final name, where the exists check would take it as complete.
        File part = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(task.uri).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + task.uri);
            }
            // This is -1 when the server sends no length, and listeners then get a total of -1.
            int total = connection.getContentLength();
            int current = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (task.progressListener != null) {
                        // A copy of the running count, since the lambda needs a value that does
                        // not change.
                        int done = current;
                        main.post(() -> task.progressListener.onProgressUpdate(task.uri, view, done, total));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot store " + target);
        }
        return target.getAbsolutePath();
    }
}
