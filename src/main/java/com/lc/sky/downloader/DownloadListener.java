package com.lc.sky.downloader;

import android.view.View;

/**
 * 可获取下载结果的回调接口
 */
public interface DownloadListener {

    /**
     * 下载任务开始
     *
     * @param uri  URI of downloading file.
     * @param view Related view.
     */
    void onDownloadStarted(String uri, View view);

    /**
     * 下载任务失败后，调用此方法
     *
     * @param uri        URI of downloading file.
     * @param failReason downLoad fail reason
     * @param view       Related view.
     */
    void onDownloadFailed(String uri, FailReason failReason, View view);

    /**
     * 被成功下载完成后，调用此方法.
     *
     * @param uri      URI of downloading file.
     * @param filePath Path of saved file
     * @param view     Related view.
     */
    void onDownloadComplete(String uri, String filePath, View view);


    /**
     * 下载任务被删除时，调用此方法
     */
    void onDownloadCancelled(String uri, View view);

}
