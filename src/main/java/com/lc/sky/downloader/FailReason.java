/*
 * Immutable pair of a failure category and the throwable that caused it, in the form
 * DownloadListener.onDownloadFailed receives.
 */
package com.lc.sky.downloader;

public class FailReason {

    private final FailType type;
    private final Throwable cause;

    public enum FailType {
        IO_ERROR,

        /**
         * 下载的uri为空
         */
        URI_EMPTY,

        UNKNOWN
    }

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
