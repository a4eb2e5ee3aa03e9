package com.lc.sky.helper;

import android.content.Context;

import com.lc.sky.util.CryptoUtil;

import java.util.Map;

/**
 * Signs a request: the time in seconds and an MD5 over the token and that time.
 */
public class LoginSecureHelper {
    public static void addSecureParams(Context context, Map<String, String> params, boolean beforeLogin) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("time", time);
        params.put("secret", CryptoUtil.encrypt(params.get("access_token") + time));
    }
}
