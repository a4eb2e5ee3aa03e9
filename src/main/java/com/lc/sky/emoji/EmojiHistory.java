/*
 * Stores recent emoji names as one comma-joined preference string and moves each added name to the
 * front.
 */
package com.lc.sky.emoji;

import com.lc.sky.MyApplication;
import com.lc.sky.util.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji used last, the latest first (at most 20), kept in the preferences.
 */
public class EmojiHistory {
    private static final String KEY = "emoji_history";

    public static void add(String name) {
        List<String> names = new ArrayList<>(Arrays.asList(SpUtils.getString(MyApplication.getInstance(), KEY, "").split(",")));
        // An empty preference splits into one empty string, which is dropped here.
        names.remove("");
        // Drops an earlier entry: with "a,b,c", adding "b" gives "b,a,c".
        names.remove(name);
        names.add(0, name);
        SpUtils.putString(MyApplication.getInstance(), KEY, String.join(",", names.subList(0, Math.min(20, names.size()))));
    }
}
