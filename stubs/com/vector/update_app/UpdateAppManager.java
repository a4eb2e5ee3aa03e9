// Stand-in for update-app (com.vector.update_app, not served): only the members this app calls.
package com.vector.update_app;

import android.content.Context;
import android.net.Uri;

import com.vector.update_app.service.DownloadService;

import java.io.File;

public class UpdateAppManager {

    /**
     * Downloads the bean's apk into its target path through its HttpManager and reports to the
     * callback. Installing the downloaded apk is left to the system (the stand-in starts no
     * installer).
     */
    public static void download(Context context, UpdateAppBean bean, final DownloadService.DownloadCallback callback) {
        String url = bean.getApkFileUrl();
        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName == null || fileName.isEmpty()) {
            fileName = "update.apk";
        }
        bean.getHttpManager().download(url, bean.getTargetPath(), fileName, new HttpManager.FileCallback() {
            private long max = -1;

            @Override
            public void onBefore() {
                callback.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                if (total != max) {
                    max = total;
                    callback.setMax(total);
                }
                callback.onProgress(progress, total);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(File file) {
                callback.onFinish(file);
            }
        });
    }
}
