package com.lc.sky.util.secure;

import com.lc.sky.util.CryptoUtil;

/**
 * The pay password leaves the device only as the digest of the user id and the password's own
 * digest, so the same password gives another value for each user.
 */
public class PasswordEncryptor {
    public static String encrypt(String userId, String password) {
        return CryptoUtil.encrypt(userId + CryptoUtil.encrypt(password));
    }
}
