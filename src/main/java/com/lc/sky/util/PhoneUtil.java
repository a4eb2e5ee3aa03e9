package com.lc.sky.util;

import java.util.regex.Pattern;

/**
 * Telephone numbers as the app's forms check them.
 */
public class PhoneUtil {
    private static final Pattern MAINLAND_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * An 11-digit mainland mobile number (area code 86).
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && MAINLAND_MOBILE.matcher(phone).matches();
    }

    /**
     * Message text ready to show: no text shows as empty, control characters other than line breaks
     * and tabs are dropped.
     */
    public static String filterContent(String content) {
        return content == null ? "" : content.replaceAll("[\\p{Cc}&&[^\\n\\t]]", "");
    }

    /**
     * Whether two numbers are the same, no number matching only no number.
     */
    public static boolean isSame(String phone, String other) {
        return phone == null ? other == null : phone.equals(other);
    }
}
