package com.lc.sky.util;

/**
 * Dotted version names such as "2.2.10".
 */
public class VersionUtils {
    /**
     * Negative when a is older than b, 0 when equal, positive when newer; parts compare as numbers.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = part(x, i) - part(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
