package com.lc.sky.util;

import android.content.Context;

import java.io.File;

/**
 * Files of chat media on this device.
 */
public class FileUtils {
    /**
     * The video itself when it is a file on this device, else its address, to be played remotely.
     */
    public static String getLocalVideoPath(Context context, String video) {
        return video != null && new File(video).isFile() ? new File(video).getAbsolutePath() : video;
    }
}
