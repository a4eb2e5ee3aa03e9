/*
 * Static helpers for listing group files: readable sizes, an icon per file type, and coloured
 * matches of a search key.
 */
package com.lc.sky.ui.mucfile;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.lc.sky.R;

import java.util.Locale;

/**
 * How group files are shown: sizes, type icons, highlighted words.
 */
public class MucFileUtil {

    /** 512 B, 1.5 KB, 2.0 MB, 1.1 GB */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Stops at GB, so 5 TB reads as "5120.0 GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.ROOT keeps "." as the decimal mark whatever the device language.
        return String.format(Locale.ROOT, "%.1f %s", value, units[unit]);
    }

    /**
     * Types 4, 5, 6, 8, 10 and any unknown type get the document icon.
     */
    public static void setFileIcon(int type, ImageView imageView) {
        int icon;
        switch (type) {
            case 1:
                icon = R.drawable.ic_muc_file_image;
                break;
            case 2:
                icon = R.drawable.ic_muc_file_audio;
                break;
            case 3:
                icon = R.drawable.ic_muc_file_video;
                break;
            case 7:
                icon = R.drawable.ic_muc_file_archive;
                break;
            case 9:
                icon = R.drawable.ic_muc_file_other;
                break;
            default:
                icon = R.drawable.ic_muc_file_document;
                break;
        }
        imageView.setImageResource(icon);
    }

    /**
     * The text with every occurrence of key in the given colour.
     */
    public static SpannableString highlightText(int color, String text, String key) {
        SpannableString string = new SpannableString(text);
        // Searching resumes after each match, so "aaa" with key "aa" colours only the first two
        // letters; an empty key adds no spans.
        for (int at = text.indexOf(key); key.length() > 0 && at >= 0; at = text.indexOf(key, at + key.length())) {
            string.setSpan(new ForegroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }
}
