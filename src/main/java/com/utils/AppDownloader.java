/*
 * Downloads an APK from a URL through the update-app library, choosing a save directory from the
 * storage state and reporting progress back to the caller. download fills an UpdateAppBean with
 * the URL, the notification flag, a target path and UpdateAppHttpUtil as the HTTP layer. It then
 * hands the bean to UpdateAppManager.download with a callback that mostly logs. Only progress
 * events reach the caller's ProgressListener, and the start event shows a toast unless the
 * download is silent.
 */
package com.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lc.sky.R;
import com.lc.sky.util.ToastUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.service.DownloadService;

import java.io.File;

public class AppDownloader {
    public String tag = "DownAppUtils";
    private static AppDownloader instance = null;
    private Context context;

    public interface ProgressListener {
        void onProgress2(float progress, long total);
    }

    private AppDownloader() {

    }

    /**
     * Creates one shared instance lazily on the first call; later calls return that same object.
     */
    public static AppDownloader getInstance() {
        if (instance == null) {
            instance = new AppDownloader();
        }
        return instance;
    }

    /**
     * isSilence does two things: it is passed to dismissNotificationProgress, and it suppresses
     * the start toast. listener may be null, in which case progress is only logged.
     */
    public void download(final Context context, String url, boolean isSilence, ProgressListener listener) {
        UpdateAppBean updateAppBean = new UpdateAppBean();
        //设置 apk 的下载路径
        updateAppBean.setApkFileUrl(url);
        updateAppBean.dismissNotificationProgress(isSilence);
        String targetPath;
        // External storage is used when it is mounted or not removable. If getExternalCacheDir
        // fails, the catch sets an empty path, and the public Downloads directory is used instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {//如果sd卡存在
            try {
                targetPath = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                targetPath = "";
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(targetPath)) {
                targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {
            // Without usable external storage the APK goes to the app's internal cache directory.
            targetPath = context.getCacheDir().getAbsolutePath();

        }
        //设置 apk 的保存路径
        updateAppBean.setTargetPath(targetPath);

        //实现网络接口，只实现下载就可以
        updateAppBean.setHttpManager(new UpdateAppHttpUtil());
        com.vector.update_app.UpdateAppManager.download(context, updateAppBean, new DownloadService.DownloadCallback() {
            @Override
            public boolean onFinish(File file) {
                Log.d(tag, "onFinish() called with: file = [" + file.getAbsolutePath() + "]");
                return true;
            }

            @Override
            public void onError(final String msg) {
                Log.e(tag, "onError() called with: msg = [" + msg + "]");
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                Log.d(tag, "onInstallAppAndAppOnForeground() called with: file = [" + file + "]");
                return false;
            }

            @Override
            public void onStart() {
                if (!isSilence) {
                    ToastUtil.showToast(context, context.getString(R.string.app_update));
                }
                Log.d(tag, "onStart() called");
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                Log.d(tag, "onProgress() called with: progress = [" + progress + "], totalSize = [" + totalSize + "]");
                // Progress is forwarded unchanged, so the listener sees the same progress and
                // total size the library reports.
                if (listener != null) {
                    listener.onProgress2(progress, totalSize);
                }
            }

            @Override
            public void setMax(long size) {
                Log.d(tag, "setMax() called with: totalSize = [" + size + "]");
            }
        });
    }


}
