/*
 * Holds a fixed list of colour skins and stores the chosen one as its list index under "skin" in
 * the SpUtils settings. getInstance reads that choice once and wraps the skin, whose colours the
 * instance methods return.
 */
package com.lc.sky.util;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * The app's skins (colour themes) and the one chosen, kept in the settings as "skin".
 */
public class ThemeUtil {
    /**
     * Stored by position, so reordering or inserting skins changes which one a saved index picks.
     */
    public static final List<Skin> skinList = Arrays.asList(
            new Skin("Blue", 0xFF1E88E5, 0xFFFF7043, false),
            new Skin("Green", 0xFF43A047, 0xFFFFA000, false),
            new Skin("Red", 0xFFE53935, 0xFF1E88E5, false),
            new Skin("Purple", 0xFF8E24AA, 0xFF00ACC1, false),
            new Skin("Black", 0xFF212121, 0xFFFFC107, false),
            new Skin("White", 0xFFF5F5F5, 0xFF1E88E5, true));

    private final Skin skin;

    private ThemeUtil(Skin skin) {
        this.skin = skin;
    }

    /**
     * A new wrapper per call; one made before setCurrentSkin keeps the older skin.
     */
    public static ThemeUtil getInstance(Context context) {
        return new ThemeUtil(getCurrentSkin(context));
    }

    public static Skin getCurrentSkin(Context context) {
        int index = SpUtils.getInt(context, "skin", 0);
        // A missing or out-of-range index falls back to the first skin.
        return skinList.get(index >= 0 && index < skinList.size() ? index : 0);
    }

    public static void setCurrentSkin(Context context, Skin skin) {
        // indexOf compares by identity since Skin has no equals, so a Skin not taken from skinList
        // is stored as -1 and read back as the first skin.
        SpUtils.putInt(context, "skin", skinList.indexOf(skin));
    }

    /** The skin's main colour. */
    public int getThemeColor() {
        return skin.color;
    }

    /** The colour of highlights on the skin. */
    public int getAccentColor() {
        return skin.accentColor;
    }

    public static class Skin {
        private final String name;
        private final int color;
        private final int accentColor;
        private final boolean light;

        Skin(String name, int color, int accentColor, boolean light) {
            this.name = name;
            this.color = color;
            this.accentColor = accentColor;
            this.light = light;
        }

        public String getName() {
            return name;
        }

        /** Behind the skin's name in the picker. */
        public int getTextBgColor() {
            return color;
        }

        public int getIconColor() {
            return color;
        }

        public boolean isLight() {
            return light;
        }
    }
}
