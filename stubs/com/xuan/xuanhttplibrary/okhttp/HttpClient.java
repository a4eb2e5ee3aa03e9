// Stand-in for the app's HTTP module com.xuan.xuanhttplibrary.okhttp (not published): a request builder on OkHttp 3.
package com.xuan.xuanhttplibrary.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static RequestBuilder request() {
        return post();
    }

    public static RequestBuilder newRequest() {
        return post();
    }

    public static RequestBuilder builder() {
        return post();
    }

    public static RequestBuilder getInstance() {
        return post();
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public RequestBuilder params(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestBuilder build() {
            return this;
        }

        /** Both flags (show errors, retry) are accepted; the request goes out as usual. */
        public RequestBuilder options(boolean showError, boolean retry) {
            return this;
        }

        public String buildUrl() {
            HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    b.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return b.build().toString();
        }

        public void execute(BaseCallback<?> callback) {
            Request request;
            try {
                if (post) {
                    FormBody.Builder body = new FormBody.Builder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (e.getValue() != null) {
                            body.add(e.getKey(), e.getValue());
                        }
                    }
                    request = new Request.Builder().url(url).post(body.build()).build();
                } else {
                    request = new Request.Builder().url(buildUrl()).build();
                }
            } catch (RuntimeException e) {
                MAIN.post(() -> callback.onError(null, e));
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> callback.onError(call, e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String text = response.body().string();
                        callback.deliver(call, response.code(), text, MAIN);
                    } catch (Exception e) {
                        MAIN.post(() -> callback.onError(call, e));
                    } finally {
                        response.close();
                    }
                }
            });
        }

        public void enqueue(BaseCallback<?> callback) {
            execute(callback);
        }
    }
}
