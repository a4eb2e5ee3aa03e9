/*
 * Adapts the update library's HttpManager interface to OkHttpUtils, turning each OkHttpUtils
 * callback into the matching HttpManager callback. asyncGet and asyncPost send the params as query
 * or form fields and pass the response body on as a string. download saves the body to
 * path/fileName and reports progress, start, error and the finished file. In all three, errors
 * pass through validateError before they reach the caller.
 */
package com.utils;

import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 更新组件网络请求实现
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final HttpManager.Callback callBack) {
        // The cast to GetBuilder exposes params(). The request id given to each callback is
        // ignored.
        com.zhy.http.okhttp.builder.GetBuilder getBuilder = (com.zhy.http.okhttp.builder.GetBuilder) com.zhy.http.okhttp.OkHttpUtils.get().url(url);
        getBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                String error_msg = validateError(e,response);
                callBack.onError(error_msg);
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onResponse(response);
            }
        });
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final HttpManager.Callback callBack) {
        com.zhy.http.okhttp.builder.PostFormBuilder postBuilder = (com.zhy.http.okhttp.builder.PostFormBuilder) com.zhy.http.okhttp.OkHttpUtils.post().url(url);
        postBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                String error_msg = validateError(e,response);
                callBack.onError(error_msg);
            }

            @Override
            public void onResponse(String response, int id) {
                callBack.onResponse(response);
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final HttpManager.FileCallback callback) {
        // Downloads send no params; FileCallBack writes the body into path under fileName.
        com.zhy.http.okhttp.OkHttpUtils.get().url(url).build().execute(new FileCallBack(path, fileName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                callback.onProgress(progress,total);
            }

            @Override
            public void onBefore(Request request, int id) {
                // The parent onBefore still runs before the caller's onBefore is notified.
                super.onBefore(request, id);
                callback.onBefore();
            }

            @Override
            public void onError(Call call, Response response, Exception error, int id) {
                // validateError reduces the exception and response to one message string, as in
                // the GET and POST paths.
                String error_msg = validateError(error,response);
                callback.onError(error_msg);
            }

            @Override
            public void onResponse(File response, int id) {
                callback.onResponse(response);
            }
        });
    }
}
