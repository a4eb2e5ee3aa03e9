package com.lc.sky.util;

import android.content.Context;

import com.lc.sky.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's emoji: each has a name such as "[smile]" that stands in the text, and an icon drawn in
 * its place. The GIF faces are sent by name.
 */
public class EmojiParser {
    private static final Pattern NAME = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static EmojiParser instance;

    private final Map<String, Integer> icons = new HashMap<>();

    private EmojiParser() {
        init();
    }

    public static synchronized EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    /**
     * Builds the name-to-icon table of the default emoji.
     */
    public void init() {
        String[][] names = EmojiFaces.getNames();
        int[][] ids = EmojiFaces.getIcons();
        for (int page = 0; page < names.length; page++) {
            for (int i = 0; i < names[page].length; i++) {
                icons.put(names[page][i], ids[page][i]);
            }
        }
        icons.remove("[del]");
    }

    /**
     * The icon of an emoji name, or 0.
     */
    public int getIcon(String name) {
        Integer id = icons.get(name);
        return id == null ? 0 : id;
    }

    /**
     * The emoji names that stand in the text, in order.
     */
    public List<String> extractEmojiNames(String text) {
        List<String> list = new ArrayList<>();
        Matcher matcher = NAME.matcher(text);
        while (matcher.find()) {
            if (icons.containsKey(matcher.group())) {
                list.add(matcher.group());
            }
        }
        return list;
    }

    /**
     * Finds the emoji names in a text: start, end and name of each, in order.
     */
    Matcher matcher(CharSequence text) {
        return NAME.matcher(text);
    }

    public static class EmojiFaces {
        public static int[][] getIcons() {
            return new int[][]{{R.drawable.e_smile, R.drawable.e_laugh, R.drawable.e_wink, R.drawable.e_cry,
                    R.drawable.e_angry, R.drawable.e_love, R.drawable.e_ok, R.drawable.e_del}};
        }

        public static String[][] getNames() {
            return new String[][]{{"[smile]", "[laugh]", "[wink]", "[cry]", "[angry]", "[love]", "[ok]", "[del]"}};
        }
    }

    public static class GifFaces {
        public static int[][] getIcons() {
            return new int[][]{{R.drawable.gif_hello, R.drawable.gif_thanks, R.drawable.gif_bye, R.drawable.gif_clap}};
        }

        public static String[][] getNames() {
            return new String[][]{{"hello.gif", "thanks.gif", "bye.gif", "clap.gif"}};
        }
    }
}
