package com.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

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

    /**
     * Opens dir/fileName in an app that shows files of its type.
     */
    public static void openFile(Context context, String dir, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        intent.setDataAndType(getUriForFile(context, intent, new File(dir, fileName)), type == null ? "*/*" : type);
        context.startActivity(intent);
    }
}
