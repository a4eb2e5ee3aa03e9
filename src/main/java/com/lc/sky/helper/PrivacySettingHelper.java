package com.lc.sky.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lc.sky.bean.PrivacySetting;
import com.lc.sky.util.SpUtils;

/**
 * My privacy settings as the app last saved them (JSON under "privacy_settings" in the app's settings).
 */
public class PrivacySettingHelper {
    public static PrivacySetting getPrivacySettings(Context ctx) {
        String saved = SpUtils.getString(ctx, "privacy_settings", null);
        return TextUtils.isEmpty(saved) ? new PrivacySetting() : JSON.parseObject(saved, PrivacySetting.class);
    }
}
