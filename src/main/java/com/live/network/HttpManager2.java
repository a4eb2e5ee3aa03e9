/*
 * Runs live-room API GET calls on one shared OkHttp client (15 s connect, 30 s read) and turns
 * each answer into the callback's own type. get builds the URL with its query parameters, enqueues
 * the call, checks resultCode on OkHttp's thread, parses the body into the T that resultType
 * finds, and posts the outcome to the main thread through one Handler. Once the call is enqueued,
 * network, read and parse failures all end in onError with a message string.
 */
package com.live.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.sky.MyApplication;
import com.lc.sky.ui.base.CoreManager;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests of the live-room API. The answer is read into the type the callback names
 * (new ResponseCallback<X>() {...}); a resultCode other than 1 goes to onError with the server's
 * message. Paths without a scheme are relative to the app's base URL.
 */
public class HttpManager2 {
    private static final HttpManager2 INSTANCE = new HttpManager2();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static HttpManager2 getInstance() {
        return INSTANCE;
    }

    public <T> void get(String url, Map<String, String> params, final HttpClient.ResponseCallback<T> callback) {
        // A url starting with "http" is used as is; "live/channel/join" becomes baseUrl +
        // "live/channel/join", so baseUrl must end with a slash.
        if (!url.startsWith("http")) {
            url = CoreManager.getConfig(MyApplication.getContext()).baseUrl + url;
        }
        // HttpUrl.parse returns null for a malformed URL, which throws here on the caller's thread
        // instead of reaching onError.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        final Type type = resultType(callback);
        client.newCall(new Request.Builder().url(builder.build()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    main.post(() -> callback.onError(String.valueOf(e.getMessage())));
                    return;
                }
                try {
                    // The body is parsed twice, first loosely for resultCode and resultMsg, then
                    // into T only on success; a missing resultCode reads as 0 and goes to onError.
                    JSONObject json = JSON.parseObject(body);
                    if (json.getIntValue("resultCode") != 1) {
                        String msg = json.getString("resultMsg");
                        main.post(() -> callback.onError(msg));
                        return;
                    }
                    T data = JSON.parseObject(body, type);
                    main.post(() -> callback.onSuccess(data));
                } catch (RuntimeException e) {
                    main.post(() -> callback.onError(String.valueOf(e.getMessage())));
                }
            }
        });
    }

    /**
     * The T of the callback's ResponseCallback<T>, as its anonymous class declares it.
     */
    private static Type resultType(Object callback) {
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    // Takes the first type argument of the first parameterized interface found: an
                    // anonymous ResponseCallback<EnterInfoVoResponse> gives EnterInfoVoResponse.
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }
        // A callback class naming no type argument gets a plain JSONObject as its T.
        return JSONObject.class;
    }
}
