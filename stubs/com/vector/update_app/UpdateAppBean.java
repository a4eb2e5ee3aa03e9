// Stand-in for update-app (com.vector.update_app, not served): only the members this app calls.
package com.vector.update_app;

import java.io.Serializable;

/** What to download and where. */
public class UpdateAppBean implements Serializable {

    private String apkFileUrl;
    private String targetPath;
    private boolean dismissNotificationProgress;
    private HttpManager httpManager;

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /** Silent download: no progress notification (the stand-in never shows one). */
    public void dismissNotificationProgress(boolean dismissNotificationProgress) {
        this.dismissNotificationProgress = dismissNotificationProgress;
    }

    public boolean isDismissNotificationProgress() {
        return dismissNotificationProgress;
    }

    public void setHttpManager(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }
}
