package com.lc.sky.util;

/**
 * How wide a character is drawn: wide (CJK and other full-width) characters count as two.
 */
public class StringWidthUtil {

    public static boolean isWideChar(String ch) {
        return !ch.isEmpty() && ch.charAt(0) > 0xFF;
    }
}
