// Stand-in for okhttputils (com.zhy.http.okhttp, the fork update-app uses; not served): only the members this app calls.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point: builders for GET and form POST requests, run on one shared OkHttpClient with
 * callbacks on the main thread.
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Handler mainHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static synchronized void runOnMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
