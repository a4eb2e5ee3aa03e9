package com.lc.sky.ui.mucfile;

import android.content.Context;

import com.utils.FileOpenUtils;

import java.io.File;

/**
 * Hands a stored file to the device's viewer for its type.
 */
public class FileOpener {
    private final Context context;

    public FileOpener(Context context) {
        this.context = context;
    }

    public void open(String path) {
        File file = new File(path);
        FileOpenUtils.openFile(context, file.getParent(), file.getName());
    }
}
