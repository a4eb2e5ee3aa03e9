package com.lc.sky.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lc.sky.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the app: existence, deletion, and bitmaps saved as JPEG.
 */
public class FileUtil {

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /**
     * A new empty file for a picture in the app's cache folder.
     */
    public static File createTempImageFile() {
        try {
            return File.createTempFile("IMG_", ".jpg", MyApplication.getContext().getCacheDir());
        } catch (IOException e) {
            return new File(MyApplication.getContext().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        }
    }

    /**
     * Saves the bitmap as name.jpg in the app's files and gives its path, or null on failure.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        File file = new File(context.getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Puts the bitmap into the device's picture gallery.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
    }

    /** Bytes of every file under the folder. */
    public static long getFolderSize(File dir) {
        long size = 0;
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += children[i].isDirectory() ? getFolderSize(children[i]) : children[i].length();
        }
        return size;
    }

    /** Files under the folder, folders not counted. */
    public static int getFileCount(File dir) {
        int count = 0;
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            count += children[i].isDirectory() ? getFileCount(children[i]) : 1;
        }
        return count;
    }

    /** A size for people: "0B", "12.5KB", "3.2MB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.US, "%.1f%s", value, units[unit]);
    }
}
