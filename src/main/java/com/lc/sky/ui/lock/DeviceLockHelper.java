package com.lc.sky.ui.lock;

import android.content.Context;
import android.content.SharedPreferences;

import com.lc.sky.MyApplication;
import com.lc.sky.util.CryptoUtil;

/**
 * The device-lock PIN, kept as its MD5 in the preferences. Once the PIN is entered the app stays
 * unlocked until the process ends.
 */
public class DeviceLockHelper {
    /** The application that was unlocked: a new process starts locked. */
    private static Context unlockedIn;

    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences("device_lock", Context.MODE_PRIVATE);
    }

    public static void savePassword(String pin) {
        sp().edit().putString("pin", CryptoUtil.encrypt(pin)).apply();
        unlockedIn = MyApplication.getContext();
    }

    public static boolean verifyPassword(String pin) {
        return CryptoUtil.encrypt(pin).equals(sp().getString("pin", null));
    }

    /**
     * The PIN was entered: no lock screen until the app starts again.
     */
    public static void clearPassword() {
        unlockedIn = MyApplication.getContext();
    }

    /**
     * Turns the lock off (forgot PIN).
     */
    public static void resetLock() {
        sp().edit().remove("pin").apply();
        unlockedIn = null;
    }

    public static boolean isLocked() {
        return unlockedIn != MyApplication.getContext() && sp().contains("pin");
    }
}
