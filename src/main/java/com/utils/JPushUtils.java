/*
 * Links this device's JPush registration id to the user's access token on the server, and sets the
 * push alias. registerPush reads the registration id from JPush and sends it, with the token and a
 * fixed deviceId of android, to the push register URL from the app config. Both outcomes are only
 * logged. setPushAlias reports its result through the shared aliasCallback, which also only logs.
 */
package com.utils;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lc.sky.ui.base.CoreManager;
import com.xuan.xuanhttplibrary.okhttp.HttpClient;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class JPushUtils {
    public static void registerPush(Context context, String token) {
        Log.i("jpush", "registerPush");
        // 通过JPush得到registrationId,与access_token一并上传给服务器
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        // deviceId carries the platform name, not a per-device identifier.
        params.put("deviceId", "android");
        params.put("regId", JPushInterface.getRegistrationID(context));

        HttpClient.request().url(CoreManager.getInstance(context).getConfig().pushRegisterUrl).params(params).build().execute(new JsonCallback<Void>(Void.class) {
            @Override
            public void onError(Call call, Exception error) {
                Log.e("JPushUtils", "校准时间失败", error);
            }

            @Override
            public void onResponse(ObjectResult<Void> result) {
                Log.e("JPushUtils", "成功 极光 ");
            }
        });
    }

    /**
     * 设置推送别名
     *
     * @param mContext
     */
    public static void setPushAlias(Context mContext) {
        // Passes an empty alias and an empty tag set; the outcome arrives in aliasCallback.
        JPushInterface.setAliasAndTags(mContext, "", new HashSet<String>(), aliasCallback);
    }

    /**
     * 推送别名设置回调
     */
    private static TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 is logged as success and 6002 as a timeout worth retrying after 60 seconds;
            // other codes are logged with their value. Every case only logs, and no retry is
            // scheduled.
            switch (code) {
                case 0:
                    Log.e("TAG", "Set tag and alias success极光推送别名设置成功");
                    break;
                case 6002:
                    Log.e("TAG", "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试");
                    break;
                default:
                    Log.e("TAG", "极光推送设置失败，Failed with errorCode = " + code);
                    break;
            }
        }
    };
}
