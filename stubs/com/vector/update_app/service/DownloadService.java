// Stand-in for update-app (com.vector.update_app, not served): only the members this app calls.
package com.vector.update_app.service;

import java.io.File;

/** Holds the download callback type; the stand-in downloads without a service. */
public class DownloadService {

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        /** Returns true when the apk should be installed. */
        boolean onFinish(File file);

        void onError(String msg);

        boolean onInstallAppAndAppOnForeground(File file);
    }
}
