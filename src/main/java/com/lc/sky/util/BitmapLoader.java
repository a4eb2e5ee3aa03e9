package com.lc.sky.util;

import android.graphics.BitmapFactory;

/**
 * Reads pictures from files.
 */
public class BitmapLoader {

    /**
     * {width, height} of the picture at path, read without decoding it; 0 each when it isn't one.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
