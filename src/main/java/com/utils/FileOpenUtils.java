package com.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands this app's files to other apps.
 */
public class FileOpenUtils {
    /**
     * A content Uri of the file through the app's FileProvider; the intent that carries it may read
     * and write it.
     */
    public static Uri getUriForFile(Context context, Intent intent, File file) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
