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
}
