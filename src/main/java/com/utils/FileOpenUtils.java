package com.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.lc.sky.R;
import com.lc.sky.util.ToastUtil;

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
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1) : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        intent.setDataAndType(getUriForFile(context, intent, new File(dir, fileName)), type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, R.string.no_executable_intent);
        }
    }
}
