package com.lc.sky.downloader;

import android.view.View;

/**
 * Reports current and total sizes as int values for one uri.
 */
public interface ProgressListener {
    /**
     * @param uri     URI of downloading file.
     * @param view    Related view.
     * @param current Downloaded size
     * @param total   Total size
     */
    void onProgressUpdate(String uri, View view, int current, int total);
}
