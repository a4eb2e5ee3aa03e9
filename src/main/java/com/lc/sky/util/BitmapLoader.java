package com.lc.sky.util;

import android.graphics.BitmapFactory;

/**
 * Facts about local picture files.
 */
public class BitmapLoader {
    /**
     * Width and height of the picture at path, without loading it; {0, 0} when it can't be read.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
