// Stand-in for the app's HTTP module: parses {resultCode, resultMsg, data} and answers on the main thread.
package com.xuan.xuanhttplibrary.okhttp.callback;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;

public abstract class BaseCallback<R> {
    protected final Class<?> mClazz;

    protected BaseCallback(Class<?> clazz) {
        this.mClazz = clazz;
    }

    public abstract void onResponse(R result);

    public abstract void onError(Call call, Exception e);

    protected abstract R parse(String body);

    public void deliver(Call call, int httpCode, String body, Handler main) {
        if (httpCode != 200) {
            main.post(() -> onError(call, new IOException("HTTP " + httpCode)));
            return;
        }
        R result = parse(body);
        main.post(() -> onResponse(result));
    }
}
