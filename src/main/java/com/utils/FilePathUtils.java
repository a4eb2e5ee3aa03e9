/*
 * Resolves a content or file Uri to a filesystem path and returns null whenever no path can be
 * found. getFilePath picks a route by API level: below 19 it queries the Uri's _data column
 * directly. From 19 on, it rebuilds a queryable content Uri from the document id for media and
 * downloads document Uris, and otherwise queries plain content Uris or reads file Uris directly.
 * Every content query goes through getDataColumn, which swallows failures. getFileName is a
 * separate string helper that needs no Uri.
 */
package com.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 类描述：获取文件路径
 */
public class FilePathUtils {
    public static String getFilePath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= 19) {// 表示api的版本
            return getPathKitKat(context, uri);
        } else {
            return getPathPreKitKat(context, uri);
        }
    }

    /**
     * API19以下 通过 ContentResolver 查询文件路径
     *
     * @param uri
     * @return
     */
    private static String getPathPreKitKat(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    /**
     * API19以上 就不能使用 uri.getPath了
     *
     * @param context
     * @param uri
     * @return
     */
    private static String getPathKitKat(Context context, Uri uri) {
        String filePath = null;
        // Document Uris from any other provider match neither branch and leave filePath null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // The media document id is expected as type:id; for example, image:42 gives type
                // image and id 42. Any type other than video or audio is looked up in the Images
                // table.
                final String[] split = docId.split(":");
                final String type = split[0];
                final String id = split[1];
                Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(type)) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // _ID comes from BaseColumns, so this selection works unchanged for the Images,
                // Video and Audio tables.
                final String selection = MediaStore.Images.Media._ID + "=?";
                final String[] selectionArgs = new String[]{id};
                filePath = getDataColumn(context, mediaUri, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {

                try {
                    // The downloads document id must parse as a long. When it does not, the
                    // NumberFormatException is caught and null is returned.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    filePath = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // id 不是数字时返回 null
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = getDataColumn(context, uri, null, null);
        } else if (SCHEME_FILE.equals(uri.getScheme())) {
            // For file Uris, the path part already is the filesystem path.
            filePath = uri.getPath();
        }
        return filePath;
    }

    public static final String SCHEME_FILE = "file";

    /**
     * 获取文件的绝对路径
     *
     * @param context       context
     * @param uri           uri的路径。
     * @param selection     选择
     * @param selectionArgs 选择的参数
     * @return filePath
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String filePath = null;
        // _data is the MediaStore column that holds the file's absolute path, and it is the only
        // column projected.
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first row is read; a null cursor or an empty result leaves filePath null.
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                filePath = cursor.getString(index);
            }
        } catch (Exception e) {
            // 查询失败时返回 null
        } finally {
            // Closing in finally releases the cursor even when the column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 获取文件名
     *
     * @param filePath
     * @return
     */
    public static String getFileName(String filePath) {
        // Backslashes become slashes so that Windows-style and Unix paths split the same way; for
        // example, a\b/c.txt gives c.txt. Because split drops trailing empty parts, dir/ gives
        // dir, and a string of only slashes gives an empty array and so the empty result.
        filePath = filePath.replaceAll("\\\\", "/");
        String[] items = filePath.split("/");
        if (items.length > 0) {
            return items[items.length - 1];
        }
        return "";
    }

    /**
     * @param uri The Uri to check
     * @return Whether the Uri authority is MediaProvider
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check
     * @return Whether the Uri authority is DownloadsProvider
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
}
