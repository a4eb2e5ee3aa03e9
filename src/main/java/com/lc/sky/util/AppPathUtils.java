package com.lc.sky.util;

import android.content.Context;

import com.hjq.language.MultiLanguages;

/**
 * Paths of the app's pages on the server.
 */
public class AppPathUtils {
    /**
     * The folder of the web pages in the app's language, e.g. "en" or "zh".
     */
    public static String getHtmlFolder(Context context) {
        return MultiLanguages.getAppLanguage().getLanguage();
    }
}
